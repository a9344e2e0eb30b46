package com.zoho.livechat.android.comm;

/**
 * Tells the operator the visitor stopped typing (the input was cleared).
 */
public class PXRSendUserStatus {

    public void process(String chid) {
        new PXRSendPredictMessage().process("", chid);
    }
}
