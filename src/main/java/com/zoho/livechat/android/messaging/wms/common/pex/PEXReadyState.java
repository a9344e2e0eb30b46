package com.zoho.livechat.android.messaging.wms.common.pex;

/**
 * Different states of PEX/Event Request/Task
 * 
 */
public class PEXReadyState {
	/**
	 * Not Loaded State - Initial
	 */
	public static final PEXReadyState NOT_LOADED = new PEXReadyState(0);
	/**
	 * Request Sent Not Connected
	 */
	public static final PEXReadyState LOADED = new PEXReadyState(1);
	/**
	 * Connected - Not Sent
	 */
	public static final PEXReadyState CONNECTED = new PEXReadyState(2);
	/**
	 * Loading - In Between State
	 */
	public static final PEXReadyState LOADING = new PEXReadyState(3);
	/**
	 * Completed - Final State
	 */
	public static final PEXReadyState COMPLETED = new PEXReadyState(4);
	/**
	 * Internal error state
	 */
	public static final PEXReadyState ERROR = new PEXReadyState(-1);

	private int readystate; // ready state of the PEX object

	/**
	 * Initializes the readystate of the object value to be passed
	 */
	public PEXReadyState(int ready) {
		this.readystate = ready;
	}

	/**
	 * Returns the ready state value
	 * 
	 * @return int
	 */
	public int getReadyState() {
		return readystate;
	}

	/**
	 * Ready state as string
	 */
	@Override
	public String toString() {
		return "" + readystate;//No I18N
	}
}
