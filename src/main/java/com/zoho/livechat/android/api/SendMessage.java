/*
 * Sends one visitor chat message to the conversation messages endpoint on a background thread. The
 * constructor stores the chat id, the message, optional metadata and the conversation id. `run()`
 * marks the message ONPROGRESS, posts a JSON body, and then marks it SENT or FAILURE. Each status
 * change goes through `handleStatus`, which writes the message row and broadcasts a refresh for
 * the chat.
 */
package com.zoho.livechat.android.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.ZohoLDContract.ChatMessage;
import com.zoho.livechat.android.provider.ZohoLDContract.MSGSTATUS;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class SendMessage extends Thread {
	private SalesIQMessage message;
	private String chid;
	/**
	 * Collects the error response body line by line when the server does not answer 204.
	 */
	private String response = "";
	/**
	 * Optional extra data; when non-null it is serialized with `HttpDataWraper.getString` into the
	 * payload's "meta" field.
	 */
	private Hashtable meta;
	private String conversation_id;

	public SendMessage(String chid, SalesIQMessage message,Hashtable meta,String conversation_id) {
		this.chid = chid;
		this.message = message;
		this.meta = meta;
		this.conversation_id = conversation_id;
	}

	/**
	 * Does nothing when `conversation_id` is null: no request is made and the stored status is
	 * left unchanged.
	 */
	public void run() {
		try {
			if (this.conversation_id != null) {
				String messageUrl = UrlUtil.getServiceUrl() + String.format("/visitor/v2/%1$s/conversations/%2$s/messages", LiveChatUtil.getScreenName(), conversation_id);
				LiveChatUtil.log("Conversation SendMessage | API call");
				URL url2 = new URL(messageUrl);
				HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.addRequestProperty("X-SIQ-Channel", "android");
				connection.addRequestProperty("Content-Type", "application/json");
				connection.addRequestProperty("X-Mobilisten-Version",""+ LiveChatUtil.getVersion());
				connection.setRequestProperty("X-Mobilisten-Version-Name", LiveChatUtil.getMobilistenVersionName());
				connection.setRequestProperty("X-Mobilisten-Platform", LiveChatUtil.getPlatformName());
				// Marks the message in progress before the body is written, so the chat screen
				// shows it pending while the request runs; any later exception turns it to FAILURE
				// in the catch block.
				handleStatus(message.getMsgid(), MSGSTATUS.ONPROGRESS);
				HashMap<String, Object> payload = new HashMap<String, Object>();
				payload.put("text", message.getText());
				payload.put("client_message_id", message.getMsgid());
				// "session_id" is included only when a session id exists, so the payload carries
				// two to four keys.
				if(LiveChatUtil.getSID() != null) {
					payload.put("session_id", LiveChatUtil.getSID());
				}
				if(meta != null) {
					payload.put("meta", HttpDataWraper.getString(meta));
				}
				OutputStream pos = connection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(pos, "UTF-8"));
				writer.write(new JSONObject(payload).toString());
				writer.flush();
				writer.close();
				// Blocks until the server replies; only 204 counts as success, so even a 200 marks
				// the message FAILURE.
				int response = connection.getResponseCode();
				LiveChatUtil.log("Conversation SendMessage | status code: " + response);
				if (response == 204) {
					handleStatus(message.getMsgid(), MSGSTATUS.SENT);
				} else {
					handleStatus(message.getMsgid(), MSGSTATUS.FAILURE);
					InputStream inputStream = connection.getErrorStream();
					BufferedReader connReader = new BufferedReader(new InputStreamReader(inputStream));
					String msg;
					while ((msg = connReader.readLine()) != null) {
						// The local int `response` shadows the field, so `this.` is needed to
						// append to the String field.
						this.response += msg;
					}
					connReader.close();
				}
			}
		} catch (Exception e) {
			handleStatus(message.getMsgid(), MSGSTATUS.FAILURE);
			LiveChatUtil.log(e);
		}
	}

	// Stores the message status and tells the chat screen to refresh
	private void handleStatus(String msgid, MSGSTATUS status) {
		ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("STATUS", Integer.valueOf(status.value()));
		// Rows are matched by MSGID, so every stored row with this message id gets the new integer
		// status.
		cr.update(ChatMessage.contenturi, cv, "MSGID=?", new String[] { msgid });
		Intent intent = new Intent("receivelivechat");
		intent.putExtra("message", "refreshchat");
		intent.putExtra("chid", chid);
		LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
	}
}
