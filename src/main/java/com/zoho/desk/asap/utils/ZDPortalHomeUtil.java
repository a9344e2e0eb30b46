/*
 * Holds one shared instance that records whether the home module was initialised and keeps an
 * optional chat hook. checkInit logs when init has not run. The chat methods do nothing or return
 * false until setChatInterface supplies a hook, so the hook must be set before chat can start.
 */
package com.zoho.desk.asap.utils;

import android.app.Activity;
import android.content.Context;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public class ZDPortalHomeUtil {

    private static ZDPortalHomeUtil instance;
    private boolean isInit;
    private ZDPortalStartChatInterface chatInterface;

    public static ZDPortalHomeUtil getInstance() {
        if (instance == null) {
            instance = new ZDPortalHomeUtil();
        }
        return instance;
    }

    public void init() {
        isInit = true;
    }

    public boolean checkInit() {
        if (!isInit) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk Portal SDK is not yet initDesk.");
        }
        return isInit;
    }

    public void checkAndStartChat(Activity activity){
        if(chatInterface!=null){
            chatInterface.startChat(activity);
        }
    }

    public void setChatInterface(ZDPortalStartChatInterface chatInterface) {
        this.chatInterface = chatInterface;
    }

    public boolean isChatAvailable(){
        return chatInterface!=null;
    }

    public boolean isChatAllowedByBusinessHours(Context context){
        // The short circuit keeps the business-hours query from running when no hook is set.
        return chatInterface!=null && chatInterface.isChatAllowedInBusinessHours(context);
    }

}
