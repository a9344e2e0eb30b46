package com.zoho.livechat.android.ui;

import android.os.CountDownTimer;

import com.zoho.livechat.android.ui.listener.QueueTimerListener;

import java.util.ArrayList;

/**
 * Timer for counting down the visitor's time in the queue, notifying all listeners on each tick and on finish
 */
public class QueueTimer extends CountDownTimer {

    ArrayList<QueueTimerListener> listeners = new ArrayList<>();

    public QueueTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        for (QueueTimerListener listener : listeners) {
            listener.onQueueTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        for (QueueTimerListener listener : listeners) {
            listener.onQueueFinish();
        }
    }

    public void addListener(QueueTimerListener listener) {
        listeners.add(listener);
    }

}
