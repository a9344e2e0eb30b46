/*
 * Single hook that is handed a SalesIQCustomAction together with a SalesIQCustomActionListener.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.SalesIQCustomAction;

public interface SalesIQActionListener {
    void handleCustomAction(SalesIQCustomAction customAction, SalesIQCustomActionListener listener);
}
