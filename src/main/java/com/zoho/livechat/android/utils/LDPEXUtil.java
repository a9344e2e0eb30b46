package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.comm.LiveChatAdapter;

/**
 * Opens the visitor's push connection off the main thread.
 */
public class LDPEXUtil extends Thread {

    @Override
    public void run() {
        connectToWMS();
    }

    public void connectToWMS() {
        LiveChatAdapter.connect();
    }
}
