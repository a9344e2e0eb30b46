/*
 * Sends one article action, such as a vote or a view, to the service on a background thread. When
 * the reply confirms it, the thread writes the resulting rating and count into the local articles
 * table. The request is a JSON POST of the action to the article's vote endpoint. The reply is
 * parsed into a type and an echoed article id, and only a matching id with a type other than 2
 * counts as success. Every action except "viewed" then announces the outcome through a local
 * "receivearticles" broadcast.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.provider.ZohoLDContract;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class VoteApiUtil extends Thread {
	
	private String articleId;
	private String action;
	/**
	 * This is the article's current like or dislike count as passed in by the caller. On success
	 * the stored value becomes this plus one.
	 */
	private int count;

	public VoteApiUtil(String articleId,String action, int count){
		this.articleId = articleId;
		this.action = action;
		this.count = count;
	}
	
	@Override
	public void run() {
		// Without a screen name no URL can be built, so the thread returns without sending a
		// request or a broadcast.
		if(LiveChatUtil.getScreenName() == null)
			return;
		try{
			String urlstr = UrlUtil.getServiceUrl()+String.format("/visitor/v2/%1$s/articles/%2$s/vote", LiveChatUtil.getScreenName(), articleId);
			URL url = new URL(urlstr);
	        LiveChatUtil.log("Articles vote | url: "+urlstr);
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(); 
	        urlConnection.setDoOutput(true);
	        urlConnection.setDoInput(true);
	        urlConnection.setRequestMethod("POST");
	        // Connecting may take up to 10 seconds and reading up to 30 seconds.
	        urlConnection.setConnectTimeout(10000);
			urlConnection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
			urlConnection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
			urlConnection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
	        urlConnection.setReadTimeout(30000);
	        urlConnection.setRequestProperty("Content-Type", "application/json");
	        JSONObject object = new JSONObject();
	        object.put("action", action);
	        
	        OutputStreamWriter wr= new OutputStreamWriter(urlConnection.getOutputStream());
            wr.write(object.toString());
            wr.flush();
            
	        int statusCode = urlConnection.getResponseCode();
	        LiveChatUtil.log("Articles vote | status code: "+statusCode);
	        boolean status = false;
	        if(statusCode == 200){
	        	try {
	        		InputStream in = urlConnection.getInputStream();
					StringBuilder sb = new StringBuilder();
					while (true) {
						int read = in.read();
						if (read == -1) {
							break;
						}
						sb.append((char) read);
					}
					in.close();
					String response = sb.toString().trim();
			        if(response.length() > 0){
			        	LiveChatUtil.log("Articles vote | response: "+response);
			        	// The reply must parse to a Hashtable, because any other shape throws on
			        	// the cast and lands in the inner catch with status still false.
			        	Hashtable<String, Object> hash = (Hashtable<String, Object>) HttpDataWraper.getObject(response);
			        	if(hash != null){
			        		ArrayList<Object> values = ((ArrayList<Object>)hash.get("type"));
			        		int type = 0;
			        		if(values != null){
			        			// Only the first element of "type" is used. A missing "type" list
			        			// leaves type at 0, which still passes the type check below.
			        			type = LiveChatUtil.getInteger(values.get(0));
			        		}
							// The "id" field is itself serialized data, so it is turned into a
							// string and parsed a second time. Its first element must equal this
							// thread's articleId.
							ArrayList<Object> id = (ArrayList<Object>) HttpDataWraper.getObject(LiveChatUtil.getString(hash.get("id")));
							if(id != null && String.valueOf(id.get(0)).equals(this.articleId) && type != 2){
								status = true;
								ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
								ContentValues values1 = new ContentValues();
								values1.put("RATED_TYPE", type);
								// RATED_TYPE is always written. Type 3 raises LIKES and type 4
								// raises DISLIKES, and any other accepted type changes neither
								// count. For example, with count 7 and type 3, LIKES is set to 8.
								if(type == 3){
									values1.put("LIKES", count+1);
								}else if(type == 4){
									values1.put("DISLIKES", count+1);
								}
								// The update touches only rows whose ARTICLE_ID equals this
								// article.
								resolver.update(ZohoLDContract.Articles.contenturi, values1, "ARTICLE_ID =? ", new String[] {articleId});
							}
			        	}
			        }
	        	}catch (Exception e) {
					LiveChatUtil.log(e);
				}
	        }
	        urlConnection.disconnect();
        	// "viewed" actions, in any letter case, never broadcast. All other actions report
        	// their status even when the request failed.
        	if(!action.equalsIgnoreCase("viewed")){
        		Intent intent = new Intent("receivearticles");
        		intent.putExtra("message", "articles_vote");
        		intent.putExtra("articleId", articleId);
        		intent.putExtra("action", action);
				intent.putExtra("status", status);
        		LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
        	}
		}catch (Exception e) {
			LiveChatUtil.log(e);
			if(!action.equalsIgnoreCase("viewed")){
				Intent intent = new Intent("receivearticles");
				intent.putExtra("message", "articles_vote");
				intent.putExtra("articleId", articleId);
				intent.putExtra("action", action);
				intent.putExtra("status", false);
				LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
			}
		}
	}

}
