/*
 * Counts down a chat waiting period with Android's CountDownTimer and forwards each tick's
 * remaining milliseconds, then the finish, to every registered listener in the order added.
 */
package com.zoho.livechat.android.ui;

import android.os.CountDownTimer;

import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;

import java.util.ArrayList;

/**
 * Timer for counting the chat waiting period, notifying all listeners on each tick and on finish
 */
public class ChatWaitingTimer extends CountDownTimer {

    /**
     * Listeners are added but never removed, and a listener added twice is called twice; adding
     * one from inside a callback throws ConcurrentModificationException.
     */
    ArrayList<ChatWaitingTimerListener> listeners = new ArrayList<>();

    public ChatWaitingTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        for (ChatWaitingTimerListener listener : listeners) {
            listener.onWaitingTimerTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        for (ChatWaitingTimerListener listener : listeners) {
            listener.onWaitingTimerFinish();
        }
    }

    public void addListener(ChatWaitingTimerListener listener) {
        listeners.add(listener);
    }

}
