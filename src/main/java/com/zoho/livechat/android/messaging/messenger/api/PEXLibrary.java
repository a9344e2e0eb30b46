/*
 * Static facade over WMSPEXAdapter for connecting, disconnecting, registering a ConnectionHandler,
 * sending raw PEXRequest objects, and holding or resuming. It keeps no state of its own;
 * isConnected and isHold read back whatever status the adapter tracks.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.config.WmsConfig;
import com.zoho.livechat.android.messaging.messenger.api.handler.ConnectionHandler;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXAdapter;
import com.zoho.livechat.android.messaging.wms.common.WmsService;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXRequest;
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.PEXCredentials;

public class PEXLibrary {
	
	public static void connect(PEXCredentials credentials, WmsService service,WmsConfig config) throws PEXException{
		WMSPEXAdapter.connect(credentials, service, config);
	}
	
	public static void disconnect(){
		WMSPEXAdapter.disconnect();
	}
	
	public static void setConnectionHandler(ConnectionHandler handler){
		WMSPEXAdapter.registerHandler(handler);	
	}
	
	/**
	 * Sends a prebuilt request directly, unlike the chat API classes, which build one from a
	 * parameter table.
	 */
	public static void process(PEXRequest pex_request) throws PEXException,WMSCommunicationException{
		WMSPEXAdapter.process(pex_request);
	}
	
	public static boolean isConnected(){
		return WMSPEXAdapter.isConnected();
	}

	public static boolean isHold(){
		return WMSPEXAdapter.isHold();
	}

	public static void Hold() {
		WMSPEXAdapter.hold();
	}

	public static void Resume() {
		WMSPEXAdapter.resume();
	}
}
