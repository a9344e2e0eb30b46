/*
 * Callbacks a listener implements to hear connection lifecycle changes and incoming messages as
 * Hashtables.
 */
package com.zoho.livechat.android.messaging.wms.common.pex;

import java.util.Hashtable;

public interface PEXConnectionHandler {
	public void onBeforeConnect();

	public void onConnect();

	public void onDisconnect();

	void onMessage(Hashtable message);
}
