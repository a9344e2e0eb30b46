/*
 * Stores a Context given at construction and defines no other behavior.
 */
package com.zoho.livechat.android.ui.adapters;

import android.content.Context;

public class ChatMessagesViewBuilder {

    Context context;

    public ChatMessagesViewBuilder(Context context) {
        this.context = context;
    }
}
