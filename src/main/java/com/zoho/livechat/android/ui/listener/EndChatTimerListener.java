/*
 * Receives the end-chat countdown's ticks, in whole seconds, and its end.
 */
package com.zoho.livechat.android.ui.listener;

public interface EndChatTimerListener {
    void onTick(int seconds);

    void onFinish();
}
