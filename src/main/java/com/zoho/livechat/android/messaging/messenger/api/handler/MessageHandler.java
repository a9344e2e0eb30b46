package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.wms.common.WmsService;

/**
 * Message Handler class that receives the data on real time message arrival.
 * Extend this class to receive the messages. As the message is available,
 * onMessage event with messages in input parameter will be called by the
 * library. 
 */

public class MessageHandler {

    /**
     * this method is called when message arrives.
     * 
     * @param msgType
     *            type of the message
     * @param msg
     *            message that has arrived and wrapped within the message object
     */
    public void onMessage(Integer msgType, Object msg) {

    }


    /**
     * this method is called when Zoho message arrives
     * @param msg message that has arrived
     */

    public void onZohoMessage(WmsService wmsService, Object msg, String message,
                              String sender, String thread, String time, Object otherUser,
                              String fromCode, String toDomain, String channel,
                              String msgId, String status) {

    }

    /**
     * this method is called when ACS message arrives
     * @param msg message that has arrived wrapped within the message object
     */
    public void onACSMessage(String sender , Object msg) {

    }

    /**
     * this method is called when CrossProduct message arrives
     * @param msg message that has arrived wrapped within the message object
     */
    public void onCrossProductMessage(WmsService wmsService, Object msg) {

    }


    /**
     * this method is called when Custom message arrives
     * @param msg message that has arrived wrapped within the message object
     */
    public void onCustomMessage(Object msg) {

    }

}
