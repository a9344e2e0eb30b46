/*
 * Plugs the KB module into the API's clear-data contract: each clearData call passes its context
 * to the static DeskKBUtils.clearKbData.
 */
package com.zoho.desk.asap.kb.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class KBClearDataListener implements APIProviderContract.ClearDataContract {
    final DeskKBUtils deskKBUtils;

    public KBClearDataListener(DeskKBUtils deskKBUtils) {
        this.deskKBUtils = deskKBUtils;
    }

    @Override
    public final void clearData(Context context) {
        DeskKBUtils.clearKbData(context);
    }
}
