/*
 * Edits one thread within a ticket. The JSON body, the ticket id and the thread id go to
 * updateTicketThread, which is enqueued once the base run has finished without an error. Like the
 * thread fetch, it reports through ThreadDetailsCallback with the updated TicketThread or the
 * exception.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

final class UpdateTicketThreadRequest extends ApiRequest.RequestTask
{
    final JsonObject json;
    final String ticketId;
    final String threadId;
    final ZDPortalCallback.ThreadDetailsCallback threadCallback;
    
    UpdateTicketThreadRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final JsonObject json, final String ticketId, final String threadId, final ZDPortalCallback.ThreadDetailsCallback threadCallback) {
        // The task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback);
        this.json = json;
        this.ticketId = ticketId;
        this.threadId = threadId;
        this.threadCallback = threadCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        // Return early when the base run set an error, so the edit is never sent and
        // threadCallback is not called.
        if (this.error != null) {
            return;
        }
        ApiRequest.apiService.updateTicketThread(this.json, this.ticketId, this.threadId, this.params, this.headers).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                threadCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                // The reply arrives as Object and is cast to TicketThread before it is handed on.
                threadCallback.onThreadDetailsCallback((TicketThread)o);
            }
        });
    }
}
