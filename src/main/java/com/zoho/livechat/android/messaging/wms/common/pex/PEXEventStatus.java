/*
 * Int codes for whether a PEXEvent has been sent; every new event starts at NOT_SENT.
 */
package com.zoho.livechat.android.messaging.wms.common.pex;

public class PEXEventStatus {
	public static final int NOT_SENT = 0;
	public static final int SENT = 1;
}
