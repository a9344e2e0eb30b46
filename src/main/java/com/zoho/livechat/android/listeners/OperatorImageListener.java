/*
 * Callback delivering either a Drawable or an error code with message.
 */
package com.zoho.livechat.android.listeners;

import android.graphics.drawable.Drawable;

public interface OperatorImageListener {
    void onSuccess(Drawable drawable);

    void onFailure(int errorCode, String message);
}
