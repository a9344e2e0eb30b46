package com.zoho.livechat.android;

import com.zoho.livechat.android.models.SalesIQChat;

/**
 * A visitor's conversation as the app sees it through the listeners.
 */
public class VisitorChat {
    private String chatID;
    private String question;
    private String departmentName;
    private String attenderName;
    private int chatStatus;
    private int unreadCount;

    public VisitorChat() {
    }

    public VisitorChat(SalesIQChat chat) {
        chatID = chat.getChid();
        question = chat.getQuestion();
        departmentName = chat.getDeptname();
        attenderName = chat.getAttenderName();
        chatStatus = chat.getStatus();
        unreadCount = chat.getUnreadCount();
    }

    public String getChatID() {
        return chatID;
    }

    public String getQuestion() {
        return question;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getAttenderName() {
        return attenderName;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
