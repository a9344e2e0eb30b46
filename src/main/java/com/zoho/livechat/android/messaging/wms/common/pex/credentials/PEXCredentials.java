package com.zoho.livechat.android.messaging.wms.common.pex.credentials;

import java.util.Hashtable;

/**
 * Who opens a connection: the auth type (WMSAuthTypes) and its values.
 */
public class PEXCredentials {
    private final int authType;
    private final Hashtable<String, String> params;

    public PEXCredentials(int authType, Hashtable<String, String> params) {
        this.authType = authType;
        this.params = params;
    }

    public int getAuthType() {
        return authType;
    }

    public Hashtable<String, String> getParams() {
        return params;
    }
}
