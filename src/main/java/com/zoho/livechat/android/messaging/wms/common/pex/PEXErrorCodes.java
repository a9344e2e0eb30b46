package com.zoho.livechat.android.messaging.wms.common.pex;

/**
 * <b> 101 :</b> No Connection (Error while trying to connect) <br>
 * <b> 102 :</b> Un Supported Pex Operation <br>
 * <b> 103 :</b> Remote Server Error <br>
 * <b> 104 :</b> Invalid Data <br>
 * <b> 105 :</b> Decryption Error <br>
 * <b> 106 :</b> Common Error (No Specific) <br>
 * 
 */
public class PEXErrorCodes {
	/**
	 * No Connection (Error is thrown while trying to connect)
	 */
	public static final int NO_CONNECTION = 101;
	/**
	 * Un Supported Pex Operation
	 */
	public static final int NOT_SUPPORTED = 102;
	/**
	 * Remote Server Error (General Remote Error)
	 */
	public static final int REMOTE_SERVER_ERROR = 103;
	/**
	 * Invalid Data (Error in parsing operations)
	 */
	public static final int INVALID_DATA = 104;
	/**
	 * Decryption Error (Error in encrypting/decrypting text)
	 */
	public static final int DECRYPTION_ERROR = 105;

	/**
	 * Common Error (No Specific Error)
	 */
	public static final int COMMON_ERROR = 106;

	/**
	 * Invalid State
	 */
	public static final int INVALID_STATE = 107;
	/**
	 * Invalid Credentials
	 */
	public static final int INVALID_CREDENTIALS = 108;

	public static String getMessage(int code) {
		switch (code) {
			case NO_CONNECTION :
				return "No Active Connection";
			case NOT_SUPPORTED :
				return "Un Supported Pex Operation";
			case REMOTE_SERVER_ERROR :
				return "Remote server Error";
			case INVALID_DATA :
				return "Invalid Data";
			case DECRYPTION_ERROR :
				return "Decryption error";
			case INVALID_STATE :
				return "Invalid State";
			case INVALID_CREDENTIALS :
				return "Invalid Credentials";
			default :
				return "Common Error";
		}
	}
}
