package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.comm.LiveChatAdapter;

/**
 * Opens the visitor's session with the chat service off the main thread.
 */
public class LDPEXUtil extends Thread {

    @Override
    public void run() {
        connectToWMS();
    }

    public void connectToWMS() {
        if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.DISCONNECTED) {
            new Thread(LiveChatAdapter::connect).start();
        }
    }
}
