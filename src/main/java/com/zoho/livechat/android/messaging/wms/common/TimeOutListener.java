/*
 * Runs a daemon Timer thread that wakes every interval, starting one interval after construction.
 * Each time, it moves expired objects out of a shared list and passes them to handleExpired in one
 * batch. add and remove change the same list from other threads under one lock.
 */
package com.zoho.livechat.android.messaging.wms.common;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Watches added objects and hands the expired ones to handleExpired, checking every interval.
 */
public abstract class TimeOutListener {
    private final ArrayList<Object> watched = new ArrayList<>();
    private final Timer timer;

    public TimeOutListener(String name, long interval) {
        timer = new Timer(name, true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ArrayList<Object> expired = new ArrayList<>();
                synchronized (watched) {
                    for (Object obj : watched) {
                        if (isExpired(obj)) {
                            expired.add(obj);
                        }
                    }
                    watched.removeAll(expired);
                }
                // The handler is called outside the lock, so add and remove on other threads are
                // not blocked while it runs.
                if (!expired.isEmpty()) {
                    handleExpired(expired);
                }
            }
        }, interval, interval);
    }

    public void add(Object obj) {
        synchronized (watched) {
            watched.add(obj);
        }
    }

    public boolean remove(Object obj) {
        synchronized (watched) {
            // Returns false if the object was already taken out as expired, which lets a caller
            // tell whether it beat the timeout. Only the first equal entry is removed.
            return watched.remove(obj);
        }
    }

    public abstract boolean isExpired(Object obj);

    public abstract void handleExpired(ArrayList objs);
}
