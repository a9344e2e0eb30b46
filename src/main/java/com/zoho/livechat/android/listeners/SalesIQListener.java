/*
 * Global event callbacks; only handleTrigger carries data, a trigger name and SIQVisitor, while
 * the rest take none.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.SIQVisitor;

public interface SalesIQListener {
    void handleTrigger(String triggerName, SIQVisitor visitor);

    void handleIPBlock();

    void handleSupportOpen();

    void handleSupportClose();

    void handleOperatorsOnline();

    void handleOperatorsOffline();
}
