/*
 * Callback reporting either an error code and message or a VisitorChat list.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.VisitorChat;

import java.util.ArrayList;

public interface ConversationListener {
    void onFailure(int errorCode, String message);

    void onSuccess(ArrayList<VisitorChat> chatItem);
}
