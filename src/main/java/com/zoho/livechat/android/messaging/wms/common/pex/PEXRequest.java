package com.zoho.livechat.android.messaging.wms.common.pex;

import com.zoho.livechat.android.messaging.wms.common.WmsService;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @implNote : Helps to prepare the request which will be used in future <br>
 * 
 */
public class PEXRequest extends PEXEvent {
	private String prd;
	private String type = "req"; //No I18N
	private String url, method = "GET"; //No I18N
	private Hashtable cookies = new Hashtable();

	/**
	 * @param service
	 * @param url
	 * @param data
	 */
	public PEXRequest(WmsService service, String url, Object data) {
		super(PEXTypes.REQUEST, data);
		this.prd = service.getPrd();
		this.url = url;
	}

	/**
	 * @param service
	 * @param url
	 * @param data
	 * @param progressive
	 */
	public PEXRequest(WmsService service, String url, Object data, boolean progressive) {
		super(PEXTypes.PROG_REQUEST, data);
		this.prd = service.getPrd(); // Product for which pex to be called
		this.url = url; // PEX Call Name (Url)
		if (progressive) {
			this.type = "preq";
		}
	}

	/**
	 * Set method of the PEX Request, default GET
	 * 
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Adds a cookie and rebuilds the Cookie header
	 * 
	 * @param key cookie name
	 * @param value cookie value
	 */
	public void addCookie(String key, String value) {
		cookies.put(key, value);
		Enumeration enumeration = cookies.keys();
		StringBuilder builder = new StringBuilder();
		while (enumeration.hasMoreElements()) {
			String cookie = (String) enumeration.nextElement();
			builder.append(cookie).append("=").append(cookies.get(cookie)).append(";");
		}
		setCookie(builder.toString());
	}

	/**
	 * to return the event operation
	 * 
	 * @return the operation
	 */
	@Override
	protected String getOperation() {
		return type + "." + method + '@' + prd + ":" + this.url;
	}

	/**
	 * to return the event name
	 * 
	 * @return the event name
	 */
	@Override
	protected String getName() {
		return url;
	}
}
