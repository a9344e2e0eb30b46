package com.zoho.livechat.android.messaging.wms.common.pex;

import com.zoho.livechat.android.messaging.wms.common.exception.WMSEventException;
import com.zoho.livechat.android.messaging.wms.common.pex.internal.PEXEventIDGenerator;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * representation of user action for any resource <br>
 * @see PEXTask , PEXRequest
 * 
 */
public abstract class PEXEvent {
	private int type = -1; // The event type, see PEXTypes
	private int status = PEXEventStatus.NOT_SENT; // event status
	private String id; // Unique event Id
	private PEXEventHandler handler; // Event Handler to track the event life-cycle
	private long ctime; // Created Time
	private Object data;
	private PEXResponse response;
	private Hashtable<String, String> header, config;

	/**
	 * Create an event object with data 'data' of type
	 * 
	 * @param type
	 * @param data
	 */
	protected PEXEvent(int type, Object data) {
		this.id = PEXEventIDGenerator.getRandomId();
		this.type = type;
		this.ctime = System.currentTimeMillis();
		this.data = data;
		header = new Hashtable<String, String>();
		config = new Hashtable<String, String>();
	}

	/**
	 * @param handler the handler to set
	 */
	public void setHandler(PEXEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * @return the handler
	 */
	protected PEXEventHandler getHandler() {
		return handler;
	}

	public void addData(String key, String value) throws WMSEventException {
		config.put(key, value);
	}

	/**
	 * Add header to the corresponding request or task
	 * 
	 * @param name - name of header (ex : X-APP-KEY)
	 * @param value - header value
	 * @throws WMSEventException
	 */
	public void addHeader(String name, String value) throws WMSEventException {
		if (!name.startsWith("X-")) {//No I18N
			throw new WMSEventException("Unable to add Header " + name + ", (Why? : Only X-* headers supported)");//No I18N
		}
		header.put(name, value);
	}

	/**
	 * Adding Cookie Header
	 * 
	 * @param cookie is the set-cookie response
	 */
	public void setCookie(String cookie) {
		header.put("Cookie", cookie);//No I18N
	}

	/**
	 * get event status, whether sent or not
	 * 
	 * @return
	 */
	protected int getStatus() {
		return status;
	}

	protected long getCreatedTime() {
		return ctime;
	}

	/**
	 * getId of the event
	 * 
	 * @return
	 */
	protected String getId() {
		return this.id;
	}

	/**
	 * set status of the event
	 * 
	 * @see PEXEventStatus Constants
	 * @param status
	 */
	protected void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @param response the response to set
	 */
	public void setResponse(PEXResponse response) {
		this.response = response;
	}

	/**
	 * @return the response
	 */
	protected PEXResponse getResponse() {
		return response;
	}

	/**
	 * Return true/false if the field type is assigned to TASK
	 * 
	 * @return
	 */
	protected boolean isTask() {
		return (this.type == 1);
	}

	/**
	 * Return true/false if the field type is assigned to PROGRESSIVE_TASK
	 * 
	 * @return
	 */
	protected boolean isProgTask() {
		return (this.type == 2);
	}

	/**
	 * Return true/false if the field type is assigned to REQUEST
	 * 
	 * @return
	 */
	protected boolean isRequest() {
		return (this.type == 3);
	}

	/**
	 * Return true/false if the field type is assigned to PROGRESSIVE_REQUEST
	 * 
	 * @return
	 */
	protected boolean isProgRequest() {
		return (this.type == 4);
	}

	/**
	 * Return the task or request JSON Object based on the field type
	 * 
	 * @return
	 */
	protected Hashtable getObject() {
		Hashtable message = new Hashtable();
		message.put("i", id);
		message.put("o", getOperation());
		if (!header.isEmpty()) {
			message.put("h", header);//No I18N
		}
		message.put("d", data);//No I18N
		if (!config.isEmpty()) {
			message.put("c", config);//No I18N
		}
		return message;
	}

	/**
	 * Return the task or request JSON Object for logging, without the message text
	 * 
	 * @return
	 */
	protected Hashtable getLog() {
		Hashtable message = new Hashtable();
		message.put("i", id);
		message.put("o", getOperation());
		try {
			if (this.data != null && (this.data instanceof Hashtable)) {
				Hashtable dataCopy = new Hashtable();
				dataCopy.putAll((Hashtable) this.data);
				if (dataCopy.containsKey("msg")) {
					dataCopy.remove("msg");
				}
				message.put("d", dataCopy);//No I18N
			}
			else {
				message.put("d", data);//No I18N
			}
		} catch (Exception ex) {
			LiveChatUtil.log(ex);
		}
		if (!header.isEmpty()) {
			message.put("h", header);//No I18N
		}
		if (!config.isEmpty()) {
			message.put("c", config);//No I18N
		}
		return message;
	}

	/**
	 * Return the object as string
	 */
	@Override
	public String toString() {
		return "" + getObject();
	}

	/**
	 * Return the event data as string
	 * 
	 * @return
	 */
	public String getData() {
		return data.toString();
	}

	/**
	 * Return the operation string of the task or request
	 * 
	 * @return
	 */
	protected abstract String getOperation();

	/**
	 * Task or request name of the operation
	 * 
	 * @return
	 */
	protected abstract String getName();
}
