package com.zoho.desk.asap.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Hook the chat module gives the portal home to start a live chat from its drawer.
 */
public interface ZDPortalStartChatInterface {
    void startChat(Activity activity);

    boolean isChatAllowedInBusinessHours(Context context);
}
