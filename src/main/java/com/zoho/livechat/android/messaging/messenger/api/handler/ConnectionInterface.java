/*
 * Connection lifecycle contract: two string getters plus callbacks for opening, connecting with
 * server credentials and arguments, network recovery, reconnecting, disconnecting and logging.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import java.util.Hashtable;

/**
 *
 *
 * Connection Interface
 */
public interface ConnectionInterface {

    String getDCLBD();

    String getDCLPFX();

    void onOpen();

    void onConnect(String wmsserverip, String wmscomputerName, String wmsusername,
                   String password, String wmsportNum, Hashtable connArgs);

    void onBeforeconnect();

    void onNetworkUp();

    void onReconnect();

    void onDisconnect(boolean permanently);

    void onLog(String logStr);

}
