/*
 * Builds a session option mask by OR-ing single bits into a long; after construction bits are only
 * set, never cleared, so enableChat then enableOrgPresence yields 0x1 | 0x8 = 0x9.
 */
package com.zoho.livechat.android.messaging.messenger.api.config;

/**
 *
 *         To configure Zoho Messenger
 */
public class WmsConfig {

    private long config = 0x0;

    /**
     * Creates a WmsConfig with no options enabled.
     */
    public WmsConfig() {
        this.config = 0x0;
    }

    public WmsConfig(int config) {
        // Sign extension applies when the int widens, so a negative argument such as -1 turns on
        // all 64 bits.
        this.config = (long) config;
    }

    public void enableChat() {
        config |= 0x1L;
    }

    public void enableChatPresence() {
        config |= 0x2L;
    }

    public void enablePersonalPresence() {
        config |= 0x4L;
    }

    public void enableOrgPresence() {
        config |= 0x8L;
    }

    public void enableCrossProductMessage() {
        config |= 0x40L;
    }

    public void enableLoadBalance() {
        config |= 0x10L;
    }

    public Long getConfig() {
        return this.config;
    }
}
