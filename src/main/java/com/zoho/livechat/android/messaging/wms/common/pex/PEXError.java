package com.zoho.livechat.android.messaging.wms.common.pex;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.util.Hashtable;

/**
 * <b> 101 :</b> No Connection (Error while trying to connect) <br>
 * <b> 102 :</b> Un Supported Pex Operation <br>
 * <b> 103 :</b> Remote Server Error <br>
 * <b> 104 :</b> Invalid Data <br>
 * <b> 105 :</b> Decryption Error <br>
 * <b> 106 :</b> Common Error (No Specific) <br>
 * 
 */
public class PEXError {
	private Hashtable error = new Hashtable(); //No I18N
	private int code; // error code
	private String msg; // message as specified above

	public PEXError(Hashtable error) {
		this.code = Integer.parseInt(error.get("c") + ""); //No I18N
		this.msg = (String) (error.get("m")); //No I18N
		error.remove("c"); //No I18N
		error.remove("m"); //No I18N
		this.error = error;
	}

	/**
	 * Returns the error code
	 * 
	 * @return code
	 */
	public String getCode() {
		return "" + code;
	}

	/**
	 * Returns the error message
	 * 
	 * @return message
	 */
	public String getMessage() {
		return msg;
	}

	/**
	 * Returns the remaining remote error data
	 * 
	 * @return error data
	 */
	public Hashtable getRemoteMessage() {
		return error;
	}

	/**
	 * Helps to get the error as string
	 * 
	 * @return errorString
	 */
	public String getString() {
		return HttpDataWraper.getString(getObject());
	}

	/**
	 * To get PEX Error object with the mentioned Inputs
	 */
	private Hashtable getObject() {
		Hashtable message = new Hashtable();
		message.put("c", code + ""); //No I18N
		message.put("m", msg + ""); //No I18N
		message.putAll(error);
		return message;
	}
}
