/*
 * Receives a language code together with a screen name from ZDeskEvents.
 */
package com.zoho.desk.asap.common.utils;

public interface ZDPortalLanguageCallback {
    void onLanguageChanged(String language, ZDeskEvents.ScreenName screenName);
}
