/*
 * Default ConnectionInterface implementation whose lifecycle callbacks do nothing and whose two
 * getters return null. isAppinBackground is extra and returns false, and it is only reachable
 * through a ConnectionHandler reference, not through the interface.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import java.util.Hashtable;

/**
 *
 *
 *         Connection Handler
 */
public class ConnectionHandler implements ConnectionInterface {

    public String getDCLBD() {
        return null;
    }

    public String getDCLPFX() {
        return null;
    }

    public void onOpen() {

    }

    public void onConnect(String wmsserverip, String wmscomputerName, String wmsusername, String password,
                          String wmsportNum, Hashtable connArgs) {

    }

    public void onBeforeconnect() {

    }

    public void onNetworkUp() {

    }

    public void onReconnect() {

    }

    public void onDisconnect(boolean permanently) {

    }

    public void onLog(String logStr) {

    }

    public boolean isAppinBackground() {
        return false;
    }

}
