package com.zoho.livechat.android.messaging.wms.common.pex;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

/**
 * Helps to generate the response based on the variable type
 */
public class PEXResponse {
	private String responseText;
	private Object responseObject, response;
	private boolean progressive = false;
	private int readystate = PEXReadyState.NOT_LOADED.getReadyState();

	/**
	 * Creates the response initialized as 'string' variable
	 */
	public PEXResponse(String response, boolean progressive) {
		this.progressive = progressive;
		if (progressive) {
			if (response.length() <= 0) {
				return;
			}
			if (response.endsWith(",")) { //No I18N
				response = response.substring(0, (response.length() - 1));
			}
			this.responseText = response;
			this.responseObject = HttpDataWraper.getObject(response);
		}
		this.response = response;
	}

	public PEXResponse(Object response) {
		this(response, false);
	}

	/**
	 * Creates the response initialized as 'object' variable
	 */
	public PEXResponse(Object response, boolean progressive) {
		this.progressive = progressive;
		if (progressive) {
			this.responseText = HttpDataWraper.getString(response);
			this.responseObject = response;
		}
		this.response = response;
	}

	/**
	 * To add data to corresponding responseList
	 */
	public void addResponse(String response) {
		if (progressive) {
			if (response.length() <= 0) {
				return;
			}
			if (response.endsWith(",")) { //No I18N
				response = response.substring(0, (response.length() - 1));
			}
			responseText = responseText + "," + response; //No I18N
			responseObject = HttpDataWraper.getObject(responseText);
			this.response = HttpDataWraper.getObject(response);
		}
	}

	/**
	 * To add data to corresponding responseList
	 */
	public void addResponse(Object response) {
		if (progressive) {
			if (response == null) {
				return;
			}
			responseText = responseText + "," + HttpDataWraper.getString(response); //No I18N
			responseObject = HttpDataWraper.getObject("[" + responseText + "]");
			this.response = response;
		}
	}

	/**
	 * @return the progressive
	 */
	public boolean isProgressive() {
		return progressive;
	}

	/**
	 * @return updatedList of responses
	 */
	public Object getList() {
		return responseObject;
	}

	/**
	 * @return actual response
	 */
	public Object get() {
		return response;
	}

	/**
	 * @return updatedList of responses as for array text
	 */
	public String getText() {
		return responseText;
	}

	/**
	 * Conversion of the response as string format
	 */
	@Override
	public String toString() {
		return "Now:" + response + ", All:" + responseObject;
	}
}
