package com.zoho.livechat.android.messaging.wms.common.pex;

public class PEXReAuth extends PEXEvent {
	private String operation = REAUTH + '@' + "PS:" + REAUTH;//No I18N
	public static final String REAUTH = "pexreauth";//No I18N

	public PEXReAuth(Object data) {
		super(PEXTypes.REAUTH_TASK, data);
	}

	/**
	 * to return the event operation
	 * 
	 * @return the operation
	 */
	@Override
	protected String getOperation() {
		return operation;
	}

	/**
	 * to return the event name
	 * 
	 * @return the event name
	 */
	@Override
	protected String getName() {
		return REAUTH;
	}
}
