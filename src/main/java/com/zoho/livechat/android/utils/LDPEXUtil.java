package com.zoho.livechat.android.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.zoho.livechat.android.comm.LiveChatAdapter;

/**
 * Opens the visitor's push connection off the main thread. LDChatConfig starts it once and asks it
 * again for every later connect (after a disconnect too), so the thread stays alive and takes each
 * request in turn.
 */
public class LDPEXUtil extends HandlerThread {

    public LDPEXUtil() {
        super("LDPEXUtil");
    }

    @Override
    protected void onLooperPrepared() {
        connectToWMS();
    }

    public void connectToWMS() {
        new Handler(getLooper()).post(LiveChatAdapter::connect);
    }
}
