/*
 * A checked exception that carries only a message text.
 */
package com.zoho.livechat.android.messaging.wms.common.exception;

public class WMSEventException extends Exception {
    public WMSEventException(String message) {
        super(message);
    }
}
