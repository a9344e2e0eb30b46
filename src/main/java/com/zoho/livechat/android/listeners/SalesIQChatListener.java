/*
 * Chat event callbacks: the two view events pass only a String key, whereas every other event,
 * from opening and attending through rating and queue position changes, passes the whole
 * VisitorChat.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.VisitorChat;

public interface SalesIQChatListener {
    void handleChatViewOpen(String key);

    void handleChatViewClose(String key);

    void handleChatOpened(VisitorChat visitorChat);

    void handleChatClosed(VisitorChat visitorChat);

    void handleChatAttended(VisitorChat visitorChat);

    void handleChatMissed(VisitorChat visitorChat);

    void handleChatReOpened(VisitorChat visitorChat);

    void handleFeedback(VisitorChat visitorChat);

    void handleRating(VisitorChat visitorChat);

    void handleQueuePositionChange(VisitorChat visitorChat);
}
