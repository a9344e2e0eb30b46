/*
 * Declares the calls a chat module implements: start-up with credentials, data center, token
 * setting and bundle name, the user's profile, push enabling with a token, and a theme resource.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.DeskUserProfile;

public interface ZDPortalChatInterface {
    void initChat(Context context, String apiKey, String apiSalt, ZohoDeskPortalSDK.DataCenter dataCenter, boolean isOtherTokenCreationAllowed, String bundleName);

    void setUserPref(DeskUserProfile userProfile);

    void enablePush(String fcmToken, boolean isDeskToken);

    void setThemeRes(Context context, int themeRes);
}
