/*
 * Callback that receives each portal event as screen, event type, source, action and two extra
 * strings.
 */
package com.zoho.desk.asap.common.utils;

public interface ZDPortalEventsCallback {
    public void onDeskEvent(ZDeskEvents.ScreenName screen, ZDeskEvents.Event event, ZDeskEvents.SourceOfTheEvent source, ZDeskEvents.ActionName action, String arg1, String arg2);
}
