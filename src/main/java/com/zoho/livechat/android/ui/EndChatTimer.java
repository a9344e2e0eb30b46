/*
 * Counts down to the end of a chat, passes every listener the remaining time in whole seconds on
 * each tick, then signals the finish.
 */
package com.zoho.livechat.android.ui;

import android.os.CountDownTimer;

import com.zoho.livechat.android.ui.listener.EndChatTimerListener;

import java.util.ArrayList;

/**
 * Timer counting down to the end of the chat, notifying listeners of the remaining seconds
 */
public class EndChatTimer extends CountDownTimer {

    ArrayList<EndChatTimerListener> listeners = new ArrayList<>();

    public EndChatTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        for (EndChatTimerListener listener : listeners) {
            // Integer division truncates, so 2999 ms left is reported as 2 seconds.
            listener.onTick((int) (millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        for (EndChatTimerListener listener : listeners) {
            listener.onFinish();
        }
    }

    public void addListener(EndChatTimerListener listener) {
        listeners.add(listener);
    }

}
