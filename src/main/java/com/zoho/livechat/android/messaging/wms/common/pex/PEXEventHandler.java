/*
 * Callbacks that track one event's life cycle: a timeout passes the event itself, a failure passes
 * a PEXError, and the other outcomes pass a PEXResponse.
 */
package com.zoho.livechat.android.messaging.wms.common.pex;

public interface PEXEventHandler {
	public void onProgress(PEXResponse responpse);

	public void onSuccess(PEXResponse response);

	public void onTimeOut(PEXEvent event);

	public void onFailure(PEXError error);

	public void onBeforeSend(PEXEvent event);

	public void onComplete(PEXResponse response, boolean success);
}
