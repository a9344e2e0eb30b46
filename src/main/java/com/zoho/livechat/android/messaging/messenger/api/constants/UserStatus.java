package com.zoho.livechat.android.messaging.messenger.api.constants;

public class UserStatus
{

	private String scode;
	private String smsg;

	public UserStatus(String statusCode, String msg)
	{
		scode = statusCode;
		smsg = msg;
	}

	/**
	 * @return User status code
	 */
	public String getScode()
	{
		return scode;
	}

	/**
	 * @return User status message
	 */
	public String getSmsg()
	{
		return smsg;
	}

}
