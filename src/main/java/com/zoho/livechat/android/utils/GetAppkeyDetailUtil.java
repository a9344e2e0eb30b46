/*
 * Fetches the details for the app key from getappkeydetails.sdk, using the stored app key and
 * access key as request headers. On success it saves the screen name, embed name and app id, then
 * either requests an anonymous id or requests the Android channel, and registers a push token
 * stored before but never registered. Any failure ends in onInitError
 * on the init listener, which is then cleared so it fires at most once. That includes a non-200
 * status, an "error" objType, or an exception.
 */
package com.zoho.livechat.android.utils;

import android.content.SharedPreferences;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.GetAndroidChannel;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class GetAppkeyDetailUtil extends Thread {

    public void run() {
		String inputlines = "";
        HttpURLConnection connection = null;
        InputStream is = null;
		try {
			String urlString = UrlUtil.getServiceUrl() + "/getappkeydetails.sdk";
			URL url = new URL(urlString);
			connection = (HttpURLConnection) url.openConnection();
			// Both connecting and reading give up after 30 seconds, and the exception path then
			// reports an init error.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			SharedPreferences preferences = DeviceConfig.getPreferences();
			String appKey = preferences.getString("salesiq_appkey",null);
			String accesskey = preferences.getString("salesiq_accesskey",null);
			// Without both keys the method returns before any request is sent, and no init error
			// is reported.
			if(appKey == null || accesskey == null) {
				return;
			}
			connection.addRequestProperty("x-appkey", appKey);
			connection.addRequestProperty("x-accesskey", accesskey);
			connection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
			// The library version code and name are sent with the request.
			connection.addRequestProperty("X-Mobilisten-Version",""+LiveChatUtil.getVersion());
			connection.addRequestProperty("X-Mobilisten-Version-Name", LiveChatUtil.getMobilistenVersionName());
			
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() == 200) {
                is = connection.getInputStream(); 
                BufferedReader in = new BufferedReader(new InputStreamReader(is) );                                               
                String input ;
                while ((input = in.readLine()) != null) {
                    inputlines += input ;                                                   
                }
                
                // The reply is a list whose first table holds objType and, on success, an
                // objString table with the fields below.
                ArrayList<Hashtable> appKeyDetails = (ArrayList<Hashtable>) HttpDataWraper.getObject(inputlines);
				Hashtable appKeyDetailsHashtable = appKeyDetails.get(0);
				String objType = LiveChatUtil.getString(appKeyDetailsHashtable.get("objType"));
				if(!objType.equalsIgnoreCase("error")) {
					Hashtable<?, ?> ht = (Hashtable<?, ?>) appKeyDetailsHashtable.get("objString");
					String screenName = (String) ht.get("screenname");
					String embeduname = (String) ht.get("embeduname");
					String appid = (String) ht.get("app_id");
                    // apply writes the preferences asynchronously, but the in-memory values are
                    // visible at once to the calls below.
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("screenname", screenName);
                    edit.putString("embeduname", embeduname);
                    edit.putString("app_id", appid);
                    edit.apply();
                    // The anonymous id is requested first when none exists; otherwise the channel
                    // is requested directly.
                    if(LiveChatUtil.getAnnonID() == null) {
                        ApiUtil.getAnnonID();
                    }
                    else {
                        GetAndroidChannel getAndroidChat = new GetAndroidChannel();
                        getAndroidChat.request();
                    }
                    // A push token stored (enablePush) before the SDK knew its app and visitor is
                    // registered now, the first time.
                    if (preferences.getBoolean("enablepush", false) && !preferences.contains("pushstatus")) {
                        LiveChatUtil.registerDevice();
                    }
                }
                else if(objType.equalsIgnoreCase("error")) {
                    // The listener is cleared right after it is called, so a later failure cannot
                    // notify it again.
                    if(ZohoLiveChat.getApplicationManager().getOnInitCompleteListener() != null) {
                        ZohoLiveChat.getApplicationManager().getOnInitCompleteListener().onInitError();
                        ZohoLiveChat.getApplicationManager().setOnInitCompleteListener(null);
                    }
                }
			} else {
                is = connection.getErrorStream(); 
                BufferedReader in = new BufferedReader(new InputStreamReader(is) );
                String input = "";
                while ((input = in.readLine()) != null) {
                	inputlines += input ;
                }
                in.close();
                is = null;
                if(ZohoLiveChat.getApplicationManager().getOnInitCompleteListener() != null) {
                    ZohoLiveChat.getApplicationManager().getOnInitCompleteListener().onInitError();
                    ZohoLiveChat.getApplicationManager().setOnInitCompleteListener(null);
                }
                LiveChatUtil.log("Appkey Details | response "+inputlines);
            }
        }
        catch(Exception e) {
            LiveChatUtil.log(e);
            if(ZohoLiveChat.getApplicationManager().getOnInitCompleteListener() != null) {
                ZohoLiveChat.getApplicationManager().getOnInitCompleteListener().onInitError();
                ZohoLiveChat.getApplicationManager().setOnInitCompleteListener(null);
            }
        }
        finally {
            // Only the success path still holds an open stream here; the error path already closed
            // it and set is to null.
            try{
                if(is != null) {
                    is.close(); 
                }
            } 
            catch(Exception e) {
            	LiveChatUtil.log(e); 
            }
        }
    }
}
