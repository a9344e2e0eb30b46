/*
 * Shares playback state between audio message rows through two static Hashtables keyed by url.
 * updateSeekProgress records a position that getProgress later returns, or 0 when none is stored.
 * setListener registers the row that getListener hands back for that url, and removeAllListeners
 * drops every row but keeps positions.
 */
package com.zoho.livechat.android.utils;

import java.util.Hashtable;

/**
 * Keeps, per audio url, the playback position and the row listening for it.
 */
public class AudioSeekbarHandler {

    public interface SeekBarListener {
        void onProgress(int progress, boolean stopped);
    }

    /**
     * Hashtable rejects null keys and values, so a null url passed to setListener or
     * updateSeekProgress throws; the two getters check for a null url first and return their
     * defaults.
     */
    private static final Hashtable<String, Integer> progressTable = new Hashtable<>();
    private static final Hashtable<String, SeekBarListener> listeners = new Hashtable<>();

    public static void setListener(String url, SeekBarListener listener) {
        listeners.put(url, listener);
    }

    public static void removeAllListeners() {
        listeners.clear();
    }

    public static SeekBarListener getListener(String url) {
        return url != null ? listeners.get(url) : null;
    }

    public static int getProgress(String url) {
        Integer progress = url != null ? progressTable.get(url) : null;
        return progress != null ? progress : 0;
    }

    public static void updateSeekProgress(String url, int progress) {
        progressTable.put(url, progress);
    }
}
