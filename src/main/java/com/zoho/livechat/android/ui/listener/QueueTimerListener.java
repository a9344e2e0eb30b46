/*
 * Receives the chat queue countdown's ticks in milliseconds and its end.
 */
package com.zoho.livechat.android.ui.listener;

public interface QueueTimerListener {
    void onQueueTick(long millisUntilFinished);

    void onQueueFinish();
}
