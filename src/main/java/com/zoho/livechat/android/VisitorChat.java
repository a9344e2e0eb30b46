package com.zoho.livechat.android;

import com.zoho.livechat.android.models.SalesIQChat;

/**
 * A visitor's conversation as the app sees it through the listeners.
 */
public class VisitorChat {
    private String question;
    private String attenderName;

    public VisitorChat() {
    }

    public VisitorChat(SalesIQChat chat) {
        question = chat.getQuestion();
        attenderName = chat.getAttenderName();
    }

    public String getQuestion() {
        return question;
    }

    public String getAttenderName() {
        return attenderName;
    }
}
