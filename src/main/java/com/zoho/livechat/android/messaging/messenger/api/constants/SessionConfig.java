/*
 * Single-bit session option masks, each a distinct bit, so they combine with | and are tested with
 * &, as in (mask & LOADBALANCED) != 0; WmsConfig has enable methods for six of them.
 */
package com.zoho.livechat.android.messaging.messenger.api.constants;

public class SessionConfig {
    public static final long CHAT_ENABLED = 0x1L;
    public static final long PRESENCE_CHAT = 0x2L;
    public static final long PRESENCE_ORG = 0x8L;
    public static final long PRESENCE_PERSONAL = 0x4L;
    public static final long MP_ENABLED = 0x20L;
    public static final long LOADBALANCED = 0x10L;
    public static final long CROSS_PRD_MSG_ENABLED = 0x40L;
    public static final long MD_CHILD = 0x100L;
    public static final long MD_PARENT = 0x80L;
    public static final long TRANSIENT_PEX = 0x200L;
}
