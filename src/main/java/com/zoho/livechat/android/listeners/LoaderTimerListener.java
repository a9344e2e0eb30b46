/*
 * Countdown callback: onTick receives the remaining time, and onFinish receives a CustomAction.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.CustomAction;

public interface LoaderTimerListener {
    void onTick(int remainingTime);

    void onFinish(CustomAction customAction);
}
