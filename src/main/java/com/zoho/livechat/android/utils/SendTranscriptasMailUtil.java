/*
 * Asks the live chat service, on a background thread, to email a chat transcript to a given
 * address, then tells the app whether that worked. The constructor only stores the chat id,
 * visitor id and recipient. The request is built and sent when the thread runs, so callers must
 * use start() to keep the network call off their own thread. Each attempt, whether it succeeds,
 * gets a non-200 response or throws, ends in one local "receivelivechat" broadcast that carries
 * the chat id and a "sentmail" flag.
 */
package com.zoho.livechat.android.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

public class SendTranscriptasMailUtil extends Thread{

	private String chid;
	private String visitorid;
	private String toemail;
	
	public SendTranscriptasMailUtil(String chid, String visitorid, String toemail) {
		this.chid = chid;
		this.visitorid = visitorid;
		this.toemail = toemail;
	}
	
	@Override
	public void run() {
		try{
			// The endpoint sits under the portal's screen name, so a null screen name ends up in
			// the path as the text "null" instead of stopping the call.
			String urlstr = UrlUtil.getServiceUrl()+"/"+LiveChatUtil.getScreenName()+"/visdataexport.ls";
			URL url = new URL(urlstr);
			boolean status = false;
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(30000);
			urlConnection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
			urlConnection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
			urlConnection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
			urlConnection.setReadTimeout(30000);
			Map<String, String> params = new HashMap<>();
			params.put("chid", chid);
			params.put("fformat", "mail");
			params.put("toemail", toemail);
			params.put("visitorid", visitorid);
			params.put("oprname", "chat");
			params.put("user", LiveChatUtil.getAnnonID());
			// The offset goes out in minutes east of UTC and comes from the device's time zone.
			params.put("tzoffset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
			// The body is built here only to measure its length, and built again at the print
			// call. Both calls walk the same unchanged HashMap, so they give the same string, and
			// URL encoding keeps it ASCII, so its byte count matches what the writer sends.
			urlConnection.setFixedLengthStreamingMode(createQueryStringForParameters(params).getBytes().length);
			urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
			out.print(createQueryStringForParameters(params));
			out.flush();
			out.close();
			// Any status other than 200 skips parsing and leaves status false, but the broadcast
			// below still goes out.
			if(urlConnection.getResponseCode() == 200){
				InputStream in = urlConnection.getInputStream();
				StringBuffer sb = new StringBuffer();
				while (true) {
			        int read = in.read();
			        if (read == -1) {
			            break;
			        }
			        // Each byte becomes one char, which is enough for the emptiness check and the
			        // parser below.
			        sb.append((char) read);
			    }
				in.close();
				if(sb.toString().trim().length() > 0)
				{
					ArrayList<Hashtable<String, Object>> obList = (ArrayList<Hashtable<String, Object>>)HttpDataWraper.getObject(sb.toString());
					// The mail only counts as sent when the parsed list has a first entry holding
					// an "objString" key. An empty body or a different shape leaves status false.
					if(obList != null && obList.size() > 0 && obList.get(0).containsKey("objString"))
					{
						status = true;
					}
				}
			}
			urlConnection.disconnect();
			Intent intent = new Intent("receivelivechat");
			intent.putExtra("message", "refreshchat");
			intent.putExtra("chid", chid);
			intent.putExtra("sentmail", status);
			LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
		}catch (Exception e) {
			LiveChatUtil.log(e);
			Intent intent = new Intent("receivelivechat");
			intent.putExtra("message", "refreshchat");
			intent.putExtra("chid", chid);
			intent.putExtra("sentmail", false);
			LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
		}
	}

	private static final char PARAMETER_DELIMITER = '&';
	private static final char PARAMETER_EQUALS_CHAR = '=';
	/**
	 * Joins the pairs as name=value separated by '&'. Only values are URL-encoded, so a value "a
	 * b" becomes "a+b". Pair order follows the map's iteration order, and a null map gives an
	 * empty string.
	 */
	private static String createQueryStringForParameters(Map<String, String> parameters)
	{
		StringBuilder parametersAsQueryString = new StringBuilder();
		if (parameters != null)
		{
			boolean firstParameter = true;
			for (String parameterName : parameters.keySet())
			{
				if (!firstParameter)
				{
					parametersAsQueryString.append(PARAMETER_DELIMITER);
				}
				parametersAsQueryString.append(parameterName).append(PARAMETER_EQUALS_CHAR).append(URLEncoder.encode(parameters.get(parameterName)));
				firstParameter = false;
			}
		}
		return parametersAsQueryString.toString();
	}
}
