/*
 * Once the Desk API reports it is initialised, init sets up the chat module and then registers an
 * anonymous hook on the home utility singleton. That hook sends chat starts and the business-hours
 * check to the chat classes.
 */
package com.zoho.desk.asap.withchat;

import android.app.Activity;
import android.content.Context;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.utils.ZDPortalHomeUtil;
import com.zoho.desk.asap.utils.ZDPortalStartChatInterface;
import com.zoho.desk.chat.ChatUtil;
import com.zoho.desk.chat.ZDPortalChat;

/**
 * Joins the portal home and live chat: the home's drawer starts chats through the chat module.
 */
public class ZDPortalHome {

    public static void init() {
        // When the API is not initialised, init does nothing, so no chat hook is registered.
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalChat.init();
            ZDPortalHomeUtil.getInstance().setChatInterface(new ZDPortalStartChatInterface() {
                @Override
                public void startChat(Activity activity) {
                    ZDPortalChat.show(activity);
                }

                @Override
                public boolean isChatAllowedInBusinessHours(Context context) {
                    return ChatUtil.getInstance().isChatAvailableByBusinessHours(context);
                }
            });
        }
    }
}
