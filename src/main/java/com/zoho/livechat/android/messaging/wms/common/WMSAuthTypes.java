/*
 * Integer codes for authentication kinds, 0 to 6 and then 9. Java inlines them at compile time
 * into every class that reads them.
 */
package com.zoho.livechat.android.messaging.wms.common;

public class WMSAuthTypes {
    public static final int DEFAULT = 0;
    public static final int AUTH_TOKEN = 1;
    public static final int PORTAL_USER = 2;
    public static final int SS_TICKET = 3;//Single Sign In, Ticket Validate
    public static final int ANNON_AUTH = 4;//Annon Login
    public static final int PEX_AUTH = 5;
    public static final int DEVICE_AUTH = 6;
    public static final int OAUTH_TOKEN = 9;
}
