/*
 * Answers, for each home-screen feature, whether it should be shown for a given
 * ZDPHomeConfiguration. Every check returns true when the configuration is null, so all features
 * are visible by default; otherwise it returns the matching flag. The checks are static and keep
 * no state, so callers do not need the lazily created instance from getInstance.
 */
package com.zoho.desk.asap.utils;

import com.zoho.desk.asap.ZDPHomeConfiguration;

public final class HomeFeatureVisibility {

    private static HomeFeatureVisibility instance;

    public static HomeFeatureVisibility getInstance() {
        if (instance == null) {
            instance = new HomeFeatureVisibility();
        }
        return instance;
    }

    public static boolean isCommunityVisible(ZDPHomeConfiguration homeConfiguration) {
        return homeConfiguration == null || homeConfiguration.isShowCommunity();
    }

    public static boolean isKbVisible(ZDPHomeConfiguration homeConfiguration) {
        return homeConfiguration == null || homeConfiguration.isShowKB();
    }

    public static boolean isMyTicketsVisible(ZDPHomeConfiguration homeConfiguration) {
        return homeConfiguration == null || homeConfiguration.isShowMyTickets();
    }

    public static boolean isCreateTicketVisible(ZDPHomeConfiguration homeConfiguration) {
        return homeConfiguration == null || homeConfiguration.isShowCreateTicket();
    }

    public static boolean isNavDrawerVisible(ZDPHomeConfiguration homeConfiguration) {
        return (homeConfiguration == null || homeConfiguration.isShowNavDrawer());
    }

    public static boolean isLiveChatVisible(ZDPHomeConfiguration homeConfiguration) {
        return homeConfiguration == null || homeConfiguration.isShowLiveChat();
    }
}
