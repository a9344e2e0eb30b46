package com.zoho.commons;

import android.os.CountDownTimer;

import com.zoho.livechat.android.CustomAction;
import com.zoho.livechat.android.listeners.LoaderTimerListener;

/**
 * Counts down the time a custom action may wait for its handler and tells the listener each
 * second and when the time is up.
 */
public class LoaderTimer extends CountDownTimer {
    private final CustomAction customAction;
    private LoaderTimerListener listener;

    public LoaderTimer(long millisInFuture, long countDownInterval, CustomAction customAction) {
        super(millisInFuture, countDownInterval);
        this.customAction = customAction;
    }

    public void addListener(LoaderTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick((int) (millisUntilFinished / 1000));
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish(customAction);
        }
    }
}
