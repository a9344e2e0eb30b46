package com.zoho.livechat.android.messaging.wms.common;

/**
 * The product a connection or request belongs to.
 */
public class WmsService {
    private final String prd;

    public WmsService(String prd) {
        this.prd = prd;
    }

    public String getPrd() {
        return prd;
    }
}
