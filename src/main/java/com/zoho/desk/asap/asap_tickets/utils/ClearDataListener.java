/*
 * Implements the SDK's clear-data contract by delegating to TicketFieldsManager.access$4000, which
 * empties the local ticket tables, cached ticket fields and stored ticket notifications.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class ClearDataListener implements APIProviderContract.ClearDataContract {

    final TicketFieldsManager fieldsManager;

    public ClearDataListener(TicketFieldsManager fieldsManager){
        this.fieldsManager = fieldsManager;
    }

    @Override
    public final void clearData(Context context) {
        TicketFieldsManager.access$4000(context);
    }
}
