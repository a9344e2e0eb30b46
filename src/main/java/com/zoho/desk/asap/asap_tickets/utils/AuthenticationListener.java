/*
 * Implements the SDK's authentication contract so that every successful sign-in wipes the locally
 * cached tickets, threads, comments, ticket fields and notifications through
 * TicketFieldsManager.access$4000.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class AuthenticationListener implements APIProviderContract.AuthenticationContract {

    final TicketFieldsManager fieldsManager;

    public AuthenticationListener(TicketFieldsManager fieldsManager){
        this.fieldsManager = fieldsManager;
    }

    @Override
    public final void signInSuccess(Context context) {
        TicketFieldsManager.access$4000(context);
    }
}
