package com.zoho.livechat.android.comm;

import com.zoho.livechat.android.utils.GetVisitorTranscriptUtil;

/**
 * Brings a conversation's messages since fromTime into the store, refreshing the chat screen after.
 */
public class PXRGetVisitorTranscript {
    private final String convID, chid, visitorID, zldt;
    private final long fromTime;

    public PXRGetVisitorTranscript(String convID, String chid, String visitorID, String zldt, long fromTime) {
        this.convID = convID;
        this.chid = chid;
        this.visitorID = visitorID;
        this.zldt = zldt;
        this.fromTime = fromTime;
    }

    public void request() {
        new GetVisitorTranscriptUtil(convID, chid, visitorID, zldt, fromTime, true).start();
    }
}
