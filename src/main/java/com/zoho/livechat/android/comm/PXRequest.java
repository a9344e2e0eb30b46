/*
 * Base for one-shot requests to the chat service. send packs an operation name and a data table
 * into a POST PEXRequest for LiveChatAdapter.SERVICE, makes this object its handler and hands it
 * to PEXLibrary. Of the callbacks, only a success does any work: it passes the reply's value to
 * the subclass's onResponse. Failures and timeouts are only logged, and the other callbacks do
 * nothing.
 */
package com.zoho.livechat.android.comm;

import com.zoho.livechat.android.messaging.messenger.api.PEXLibrary;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXError;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEvent;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXRequest;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXResponse;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * A visitor request sent over the push connection; onResponse gets the server's answer.
 */
abstract class PXRequest implements PEXEventHandler {

    boolean send(String name, Hashtable data) {
        PEXRequest request = new PEXRequest(LiveChatAdapter.SERVICE, name, data);
        request.setMethod("POST");
        request.setHandler(this);
        try {
            // True only means the request was handed over. Any later failure or timeout arrives
            // through the callbacks below, not through this return value.
            PEXLibrary.process(request);
            return true;
        } catch (Exception e) {
            LiveChatUtil.log(e);
            return false;
        }
    }

    abstract void onResponse(Object response);

    @Override
    public void onSuccess(PEXResponse response) {
        try {
            // Errors from reading the reply or from onResponse are logged here and go no further.
            onResponse(response.get());
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    @Override
    public void onFailure(PEXError error) {
        LiveChatUtil.log("PEX request failed | " + error.getString());
    }

    @Override
    public void onTimeOut(PEXEvent event) {
        LiveChatUtil.log("PEX request timed out | " + event);
    }

    @Override
    public void onProgress(PEXResponse response) {
    }

    @Override
    public void onBeforeSend(PEXEvent event) {
    }

    @Override
    public void onComplete(PEXResponse response, boolean success) {
    }
}
