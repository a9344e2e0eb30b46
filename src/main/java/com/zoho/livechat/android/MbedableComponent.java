/*
 * An enumeration with CHAT as its only constant.
 */
package com.zoho.livechat.android;

public enum MbedableComponent {
    CHAT
}
