/*
 * Task that loads one ticket by id: after the base network and portalId checks it calls getTicket
 * with the id, params and authorization header and passes the result or the error to the details
 * callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

final class GetTicketDetailsRequest extends ApiRequest.RequestTask
{
    final String ticketId;
    final ZDPortalCallback.TicketDetailsCallback detailsCallback;
    
    GetTicketDetailsRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final String ticketId, final ZDPortalCallback.TicketDetailsCallback detailsCallback) {
        // The task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback);
        this.ticketId = ticketId;
        this.detailsCallback = detailsCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        if (this.error != null) {
            return;
        }
        // The raw callback delivers Object, cast here to Ticket; setup errors from super.run reach
        // the base callback rather than detailsCallback.
        ApiRequest.apiService.getTicket(this.ticketId, this.params, this.headers).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                detailsCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                detailsCallback.onTicketDetailsCallback((Ticket)o);
            }
        });
    }
}
