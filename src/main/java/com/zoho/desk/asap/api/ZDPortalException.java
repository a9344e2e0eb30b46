/*
 * Checked exception passed to ZDPortalCallback.onException, carrying a numeric code and a message
 * that callers read through getErrorCode and getErrorMsg; the paired code and message constants
 * give the predefined values.
 */
package com.zoho.desk.asap.api;

public class ZDPortalException extends Exception {
    private int errorCode;
    private String errorMsg;

    public static final int ERROR_CODE_NO_NETWORK = 101;
    public static final int ERROR_CODE_INVALID_APPLICATION = 102;
    public static final int ERROR_CODE_PARSE_EXCEPTION = 103;
    public static final int ERROR_CODE_NO_DATA = 104;
    public static final int ERROR_FILE_NOT_EXIST = 105;
    public static final int ERROR_CODE_SERVER_EXCEPTION = 106;
    /**
     * Unlike the consecutive codes 101 to 106, the un-authenticated code is 403.
     */
    public static final int ERROR_CODE_UN_AUTHENTICATED = 403;

    public static final String MSG_NO_NETWORK = "No Network connection";
    public static final String MSG_INVALID_APPLICATION = "Application is not valid";
    public static final String MSG_PARSE_EXCEPTION = "Parse Exception";
    public static final String MSG_NO_DATA = "No data";
    public static final String MSG_FILE_NOT_EXIST = "File doesn't exist";
    public static final String MSG_SERVER_EXCEPTION = "Server exception";
    public static final String MSG_UN_AUTHENTICATED = "Un Authenticated";

    /**
     * Neither constructor passes the message on to Exception, so getMessage() returns null; read
     * getErrorMsg() instead.
     */
    public ZDPortalException(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * errorCode is left at its default of 0, which matches none of the constants above.
     */
    public ZDPortalException(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
