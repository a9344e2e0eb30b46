/*
 * Callbacks from message widgets: sending text with meta, suggestion taps, campaign suggestion
 * choices with a visitor-input flag, department choices and skipping a form message.
 */
package com.zoho.livechat.android.ui.listener;

import com.zoho.livechat.android.models.Department;

import java.util.Hashtable;

public interface MessagesWidgetListener {
    void doSendMessage(String message, Hashtable meta);

    void onSuggestionClick(String message, Hashtable meta);

    void onCampaignSuggestionSelection(String text, boolean isVisitorInput);

    void onDepartmentSelection(Department department);

    void onFormMessageSkip();
}
