/*
 * Fetches one thread of a ticket as a background task. run lets the base task go first and stops
 * if that left an error; otherwise it enqueues getTicketThread with the ticket id, the thread id
 * and the inherited params and headers. The reply reaches threadCallback either as a TicketThread
 * or as the exception.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

final class GetTicketThreadRequest extends ApiRequest.RequestTask
{
    final String ticketId;
    final String threadId;
    final ZDPortalCallback.ThreadDetailsCallback threadCallback;
    
    GetTicketThreadRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final String ticketId, final String threadId, final ZDPortalCallback.ThreadDetailsCallback threadCallback) {
        // The task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback);
        this.ticketId = ticketId;
        this.threadId = threadId;
        this.threadCallback = threadCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        // If the base run left an error, return before any request is made, so threadCallback gets
        // no call from this method.
        if (this.error != null) {
            return;
        }
        ApiRequest.apiService.getTicketThread(this.ticketId, this.threadId, this.params, this.headers).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                threadCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                // The callback is raw, so the reply arrives as Object and is cast to TicketThread;
                // a body of any other type would throw ClassCastException here.
                threadCallback.onThreadDetailsCallback((TicketThread)o);
            }
        });
    }
}
