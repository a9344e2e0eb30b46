/*
 * Outcome callback with success and failure variants, each with or without a message.
 */
package com.zoho.livechat.android.listeners;

public interface SalesIQCustomActionListener {
    void onSuccess();

    void onFailure();

    void onSuccess(String message);

    void onFailure(String message);
}
