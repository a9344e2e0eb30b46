package com.zoho.desk.asap.kb.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;

public final class BClosure implements APIProviderContract.ClearDataContract {
    final DeskKBUtils deskKBUtils;

    public BClosure(DeskKBUtils deskKBUtils) {
        this.deskKBUtils = deskKBUtils;
    }

    @Override
    public final void clearData(Context context) {
        DeskKBUtils.clearKbData(context);
    }
}
