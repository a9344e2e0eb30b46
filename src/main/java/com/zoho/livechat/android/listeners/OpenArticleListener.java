/*
 * Result callback with no success payload; a failure carries an error code and message.
 */
package com.zoho.livechat.android.listeners;

public interface OpenArticleListener {
    void onFailure(int errorCode, String message);

    void onSuccess();
}
