/*
 * Posts a form-encoded request to the screen's joinchat.ls endpoint on a background thread,
 * sending the four session identifiers passed to the constructor. The response code is read to
 * complete the exchange, but both it and the body are ignored. Any failure is only logged under
 * the "Mobilisten" tag.
 */
package com.zoho.livechat.android.comm;

import android.util.Log;

import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
	Used to join an existing chat session
*/
public class JoinChat extends Thread
{
    private String sid;
    private String chid;
    private String visitorid;
    private String wmsid;

    /**
     * All four values are sent unchanged as the form fields sid, chid, visitorid and wmsid.
     */
    public JoinChat(String sid, String chid, String visitorid, String wmsid)
    {
        this.sid = sid;
        this.chid = chid;
        this.visitorid = visitorid;
        this.wmsid = wmsid;
	}

	@Override
	public void run()
	{
		OutputStream out = null;

		try
		{
			String serviceUrl = UrlUtil.getServiceUrl();
			String screenName = LiveChatUtil.getScreenName();
            // For example, screen name "acme" gives the service base URL followed by
            // "/acme/joinchat.ls".
            String pageURL = serviceUrl + "/" + screenName + "/joinchat.ls";
			URL url = new URL(pageURL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);

			HashMap<String,String> nameValuePairs = new HashMap<String,String>();
			nameValuePairs.put("sid", sid);
			nameValuePairs.put("chid", chid);
			nameValuePairs.put("visitorid", visitorid);
            nameValuePairs.put("wmsid", wmsid);
			
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");	
			// Content-Length is the byte count of the same encoded form string that is written
			// below.
			connection.setRequestProperty("Content-Length", "" + Integer.toString(LiveChatUtil.getPostDataString(nameValuePairs).getBytes().length));

			out = connection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

			writer.write(LiveChatUtil.getPostDataString(nameValuePairs));
			writer.flush();
			// Closing the writer flushes and closes the underlying stream, which finishes the body
			// before the response is requested.
			writer.close();

			// Reading the response code sends the request and waits for the reply; the value is
			// discarded.
			connection.getResponseCode();
		}
		catch(Exception ex)
		{
			// Connection, timeout and HTTP errors all end up here; the request is not retried and
			// nothing is reported to the caller.
			Log.e("Mobilisten", ex.getMessage(), ex);
		}
		finally
		{
			try
			{
				if(out != null)
				{
					out.close();
				}
			}catch(IOException ex)
			{
				Log.e("Mobilisten", ex.getMessage(), ex);
			}
		}
	}
}
