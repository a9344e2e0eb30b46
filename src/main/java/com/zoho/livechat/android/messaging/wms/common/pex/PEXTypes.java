package com.zoho.livechat.android.messaging.wms.common.pex;

/**
 * Utility class for WMS Technical Elements <br>
 * Used in creating the operations of taskEngineGateway (Pex Protocol) <br>
 * 
 */
public class PEXTypes {
	/**
	 * Used in identifying the type of the event <br>
	 * Unsupported PEX Types
	 */
	public static final int UN_SUPPORTED = -1;
	/**
	 * Used in identifying the type of the event <br>
	 * Pex Task Types
	 */
	public static final int TASK_ENGINE = 1;
	/**
	 * Used in identifying the type of the event <br>
	 * Progressive Pex Task Types
	 */
	public static final int PROG_TASK_ENGINE = 2;
	/**
	 * Used in identifying the type of the event <br>
	 * Pex Request Types
	 */
	public static final int REQUEST = 3;
	/**
	 * Used in identifying the type of the event <br>
	 * Progressive Pex Request Types
	 */
	public static final int PROG_REQUEST = 4;

	public static final int REAUTH_TASK = 5;

	/**
	 * Establish the type of event based on the string code<br>
	 * Unspecified events not supported<br>
	 * Hence '-1' is default (not-specified) and supported<br>
	 * 
	 * @param opertype
	 * @return {UN_SUPPORTED, TASK_ENGINE, REQUEST, PROG_REQUEST, PROG_TASK_ENGINE}
	 */
	public static int getCode(String opertype) {
		if (opertype.equals("teg")) {
			return TASK_ENGINE; //No I18N
		}
		else if (opertype.startsWith("pteg")) {
			return PROG_TASK_ENGINE; //No I18N
		}
		else if (opertype.startsWith("req")) {
			return REQUEST; //No I18N
		}
		else if (opertype.startsWith("preq")) {
			return PROG_REQUEST; //No I18N
		}
		else {
			return UN_SUPPORTED;
		}
	}
}
