/*
 * Downloads the ticket list. After the base run, and only if it left no error, it enqueues
 * getTickets with the inherited params and headers and passes the TicketsList or the failure to
 * ticketsCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

final class GetTicketsRequest extends ApiRequest.RequestTask
{
    final ZDPortalCallback.TicketsCallback ticketsCallback;
    
    GetTicketsRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final ZDPortalCallback.TicketsCallback ticketsCallback) {
        // The task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback);
        this.ticketsCallback = ticketsCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        // No request is sent when the base run set an error; the method returns without calling
        // ticketsCallback.
        if (this.error != null) {
            return;
        }
        ApiRequest.apiService.getTickets(this.params, this.headers).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                ticketsCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                // The raw ApiCallback hands back an Object, which is cast to TicketsList here.
                ticketsCallback.onTicketsListDownloaded((TicketsList)o);
            }
        });
    }
}
