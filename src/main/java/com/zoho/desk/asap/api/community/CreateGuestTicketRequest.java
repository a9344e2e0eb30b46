/*
 * Task that creates a ticket without sign-in. After the base network and portalId checks it posts
 * the JSON body with the params to createTicketRequest, then reports the created Ticket or the
 * error to the guest ticket callback.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

final class CreateGuestTicketRequest extends ApiRequest.RequestTask
{
    final JsonObject json;
    final ZDPortalCallback.CreateGuestTicketCallback guestTicketCallback;
    
    CreateGuestTicketRequest(final TicketApi ticketApi, final HashMap hashMap, final ZDPortalCallback zdPortalCallback, final JsonObject json, final ZDPortalCallback.CreateGuestTicketCallback guestTicketCallback) {
        // The task is an inner class of ApiRequest, bound to the given TicketApi.
        ticketApi.super(hashMap, zdPortalCallback);
        this.json = json;
        this.guestTicketCallback = guestTicketCallback;
    }
    
    @Override
    public final void run() {
        super.run();
        if (this.error != null) {
            return;
        }
        // No headers are sent, unlike the signed-in tasks. The raw callback delivers Object, cast
        // to Ticket; setup errors go to the base callback, and API results go to
        // guestTicketCallback.
        ApiRequest.apiService.createTicketRequest(this.json, this.params).enqueue(new ApiCallback() {
            @Override
            public final void onFailure(final ZDPortalException ex) {
                guestTicketCallback.onException(ex);
            }
            
            @Override
            public final void onSuccess(final Object o) {
                guestTicketCallback.onGuestTicketCreated((Ticket)o);
            }
        });
    }
}
