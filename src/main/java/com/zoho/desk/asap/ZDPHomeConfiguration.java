/*
 * Serializable set of six flags for the portal home, all true by default, filled through the
 * nested Builder and read through getters. ZDPortalHome.show passes it to the home activity as an
 * intent extra, so it must stay Serializable.
 */
package com.zoho.desk.asap;

import java.io.Serializable;

/**
 * Which modules the portal home ({@link ZDPortalHome}) offers. Every module is shown unless the
 * builder turns it off.
 */
public class ZDPHomeConfiguration implements Serializable {

    private boolean showKB = true;
    private boolean showCommunity = true;
    private boolean showMyTickets = true;
    private boolean showCreateTicket = true;
    private boolean showLiveChat = true;
    private boolean showNavDrawer = true;

    public boolean isShowKB() {
        return showKB;
    }

    public boolean isShowCommunity() {
        return showCommunity;
    }

    public boolean isShowMyTickets() {
        return showMyTickets;
    }

    public boolean isShowCreateTicket() {
        return showCreateTicket;
    }

    public boolean isShowLiveChat() {
        return showLiveChat;
    }

    public boolean isShowNavDrawer() {
        return showNavDrawer;
    }

    public static class Builder {

        /**
         * The builder writes straight into this one instance, and build returns it without
         * copying, so setters called after build still change the configuration already handed
         * out.
         */
        private final ZDPHomeConfiguration configuration = new ZDPHomeConfiguration();

        /**
         * Each setter returns the builder so calls chain; new
         * Builder().showKB(false).showLiveChat(false).build() leaves the other four modules on.
         */
        public Builder showKB(boolean show) {
            configuration.showKB = show;
            return this;
        }

        public Builder showCommunity(boolean show) {
            configuration.showCommunity = show;
            return this;
        }

        public Builder showMyTickets(boolean show) {
            configuration.showMyTickets = show;
            return this;
        }

        public Builder showCreateTicket(boolean show) {
            configuration.showCreateTicket = show;
            return this;
        }

        public Builder showLiveChat(boolean show) {
            configuration.showLiveChat = show;
            return this;
        }

        public Builder showNavDrawer(boolean show) {
            configuration.showNavDrawer = show;
            return this;
        }

        public ZDPHomeConfiguration build() {
            return configuration;
        }
    }
}
