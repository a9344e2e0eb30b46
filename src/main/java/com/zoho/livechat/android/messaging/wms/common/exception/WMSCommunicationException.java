/*
 * Thrown by PEX on a reconnect before init and on HTTP replies other than 200.
 */
package com.zoho.livechat.android.messaging.wms.common.exception;

public class WMSCommunicationException extends Exception {
    public WMSCommunicationException(String message) {
        super(message);
    }
}
