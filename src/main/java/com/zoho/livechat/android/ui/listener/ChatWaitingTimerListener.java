/*
 * Receives the chat waiting countdown's ticks, in milliseconds left, and its end.
 */
package com.zoho.livechat.android.ui.listener;

public interface ChatWaitingTimerListener {
    void onWaitingTimerTick(long millisUntilFinished);

    void onWaitingTimerFinish();
}
