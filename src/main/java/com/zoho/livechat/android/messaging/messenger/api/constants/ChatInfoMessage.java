/*
 * Fixed set of info-message kinds, each wrapping the numeric code of a notification MType.
 */
package com.zoho.livechat.android.messaging.messenger.api.constants;

/**
 *
 *
 * List of info message constants
 */
public class ChatInfoMessage
{
	public static final ChatInfoMessage TYPING  = new ChatInfoMessage(MType.WM_NFY_TYPING.getNumericType());;
	public static final ChatInfoMessage IDLE  = new ChatInfoMessage(MType.WM_NFY_IDLE.getNumericType());
	public static final ChatInfoMessage HAS_ENTERED_TEXT  = new ChatInfoMessage(MType.WM_NFY_TXTENTRD.getNumericType());


	private int type = MType.WM_TXT_MSG.getNumericType();

	/**
	 * Package-private, so new kinds can only be created from this package; it always overwrites
	 * the WM_TXT_MSG default given to type.
	 */
	ChatInfoMessage(int mType) {
		type = mType;
	}
	public int getNumericType()
	{
		return type;
	}

}
