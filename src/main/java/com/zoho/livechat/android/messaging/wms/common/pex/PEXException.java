/*
 * Checked exception with a numeric code; PEX.process throws it with NO_CONNECTION when not
 * connected.
 */
package com.zoho.livechat.android.messaging.wms.common.pex;

public class PEXException extends Exception {
    private final int code;

    public PEXException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
