/*
 * Sends one visitor reply in a form-driven chat to the sendmessage.ls endpoint on a background
 * thread, then applies the server's answer to the chat and to the UI. The caller builds the thread
 * with the chat, avuid and reply text, may set a meta table and a listener, and then starts it.
 * run() makes the HTTP GET, reads the first response object and branches on it. A string payload
 * of "context_completed" ends the form, while a table payload becomes the next form question,
 * which is cached and either queued or turned into a department choice. Every listener callback is
 * posted to the application handler rather than called on this thread.
 */
package com.zoho.livechat.android.comm;

import android.content.ContentResolver;
import android.content.SharedPreferences;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQFormMessage;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.FormMessageRunnable;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

public class SendFormMessageAPI extends Thread {
	private SalesIQChat chat;

	private String avuid;

	private String msg;

	/**
	 * Optional; when set, it is serialized with HttpDataWraper.getString and sent URL-encoded as
	 * the meta parameter.
	 */
	private Hashtable meta;

	/**
	 * May stay null; each posted callback checks it before use.
	 */
	private FormMessageAPIListener messageAPIListener;

	public SendFormMessageAPI(SalesIQChat chat, String avuid, String msg) {
		this.chat = chat;
		this.avuid = avuid;
		this.msg = msg;
	}

	public void setFormMessageAPIListener(FormMessageAPIListener messageAPIListener) {
		this.messageAPIListener = messageAPIListener;
	}

	public void setMeta(Hashtable meta) {
		this.meta = meta;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// Without avuid or msg the thread ends before any request, and no callback fires.
		if (avuid == null || msg == null) {
			return;
		}

		InputStream in = null;

		try {
			String urlstring = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/sendmessage.ls?avuid=" + avuid + "&msg=" + URLEncoder.encode(msg, "UTF-8");

			if (meta != null) {
				urlstring = urlstring + "&meta=" + URLEncoder.encode(HttpDataWraper.getString(meta), "UTF-8");
			}

			LiveChatUtil.log("Form: SendMessage.ls url: " + urlstring);

			URL url = new URL(urlstring);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both limits are 30 seconds; a timeout throws into the catch block, which only logs
			// it.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);


			SharedPreferences preferences = DeviceConfig.getPreferences();
			String app_key = preferences.getString("salesiq_appkey", null);
			String access_key = preferences.getString("salesiq_accesskey", null);

			conn.addRequestProperty("x-appkey", app_key);
			conn.addRequestProperty("x-accesskey", access_key);
			conn.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());


			conn.setInstanceFollowRedirects(true);

			int code = conn.getResponseCode();

			LiveChatUtil.log("Form: SendMessage.ls | code : " + code);

			// Any status other than 200 ends the run with only the code logged.
			if (code == 200) {
				in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String line;
				String response = "";
				// readLine drops line breaks, so the lines are joined with no separator before
				// parsing.
				while ((line = reader.readLine()) != null) {
					response = response + line;
				}
				ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();

				// The body must parse to a list whose first table holds "objString"; an empty list
				// or any other shape throws and is only logged.
				ArrayList<Hashtable> responses = (ArrayList<Hashtable>) HttpDataWraper.getObject(response);
				Hashtable payload = responses.get(0);
				final Object objString = payload.get("objString");

				// A table payload carries a new message: its mtime, when present, becomes the
				// chat's last message time, and the unread count rises by one, e.g. from 2 to 3.
				if (objString instanceof String == false) {
					Hashtable jsonmessage = (Hashtable) objString;
					if (jsonmessage.containsKey("mtime")) {
						if (chat != null) {
							chat.setLastmsgtime(LiveChatUtil.getLong(jsonmessage.get("mtime")));
						}
					}
					if (chat != null) {
						chat.setUnreadCount(chat.getUnreadCount() + 1);
					}
				}

				// This runs for both payload kinds, including error tables, so the stored
				// conversation is synced before any branching below.
				if (chat != null) {
					chat.setLastmsginfo(chat.getQuestion());
				}
				CursorUtility.INSTANCE.syncConversation(contentResolver, chat);

				if (objString instanceof String) {

					if ("context_completed".equalsIgnoreCase("" + objString)) {

						// A department is filled in only when the chat has none yet, taking the
						// first valid one.
						if (chat != null && chat.getDeptid() == null) {
							ArrayList<Department> deplist = DepartmentsUtil.getValidDepartments(false, null);
							if (deplist.size() > 0) {
								final Department department = deplist.get(0);
								chat.setDeptid(department.getId());
								chat.setDeptname(department.getName());
								CursorUtility.INSTANCE.syncConversation(contentResolver, chat);
							}
						}

						// The completed flag is set on this thread before the listener is notified
						// on the handler.
						LiveChatUtil.setFormContextCompleted();
						ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {

							@Override
							public void run() {
								if (messageAPIListener != null) {
									messageAPIListener.onFormComplete(chat.getChid());
								}
							}
						});
					}
				} else if (((Hashtable) objString).containsKey("errorMessage") == false) {
					// A table that contains "errorMessage" skips all of this, leaving only the
					// sync done above.
					final SalesIQFormMessage message = new SalesIQFormMessage((Hashtable) objString);

					if (message.getMeta() != null) {
						// A blank server text is replaced by a localized label chosen from the
						// input card type (visitor_name, visitor_email, visitor_phone, campaign).
						// Without a card, the department prompt is used when suggestions exist.
						// Any other type leaves an empty string.
						if (message.getMsg().trim().length() == 0) {
							String messageToSet = "";
							if (message.getMeta().getInputCard() != null) {
								String type = message.getMeta().getInputCard().getType();
								if (type.equalsIgnoreCase("visitor_name")) {
									messageToSet = ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_messages_prechatform_conversation_name);
								} else if (type.equalsIgnoreCase("visitor_email")) {
									messageToSet = ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_messages_prechatform_conversation_email);
								} else if (type.equalsIgnoreCase("visitor_phone")){
									messageToSet = ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_messages_prechatform_conversation_phone);
								} else if (type.equalsIgnoreCase("campaign")){
									messageToSet = ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_messages_prechatform_conversation_campaign);
								}
							} else if (message.getMeta().getSuggestions() != null) {
								messageToSet = ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_messages_prechatform_conversation_dept);
							}

							message.setMsg(messageToSet);
						}
					}

					// The message is cached before any callback is posted, so the listener can
					// read it from SalesIQCache.
					SalesIQCache.setCurrentSalesIQFormMessage(message);
					LiveChatUtil.log("Form: SendMessage.ls resp: " + message.toString());

					String attenderName = null;
					String attenderId = null;
					boolean isBot = false;
					// Attender details from the chat are reused only when its status is 5;
					// otherwise the fallbacks below apply.
					if (this.chat.getStatus() == ChatStatus.TRIGGERED_OPEN) {
						attenderName = this.chat.getAttenderName();
						isBot = this.chat.isBotAttender();
						attenderId = this.chat.getAttenderid();
					}

					// Fallback chain: the id defaults to "form_sender"; the name comes from the
					// chat, then the message's dname, then the localized introduction name.
					if (attenderId == null || attenderId.trim().isEmpty()) {
						attenderId = "form_sender";
					}

					if (attenderName == null || attenderName.trim().isEmpty()) {
						attenderName = message.getDname();
					}

					if (attenderName == null || attenderName.trim().isEmpty()) {
						attenderName = ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.livechat_messages_prechatform_introduction_name);
					}

					// Suggestions mark a department question; its outcome depends on the chat and
					// on how many valid departments exist.
					if (message.getMeta() != null && message.getMeta().getSuggestions() != null) {
						ArrayList<Department> deplist = DepartmentsUtil.getValidDepartments(false, null);
						// When the chat already names a department, each valid department matching
						// it case-insensitively is reported as selected, and no message is queued.
						if (chat != null && chat.getDeptname() != null) {
							for (int i = 0; i < deplist.size(); i++) {
								final Department dept = deplist.get(i);
								if (dept.getName().equalsIgnoreCase(chat.getDeptname())) {
									ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {

										@Override
										public void run() {
											if (messageAPIListener != null) {
												messageAPIListener.onFormDepartmentSelected(dept, chat.getChid());
											}
										}
									});
								}
							}
						} else {
							// With two or more departments, the question is stored through
							// FormMessageRunnable with null as its card type and shown through
							// onFormMessage.
							if (deplist.size() > 1) {
								long time = LDChatConfig.getServerTime();
								LiveChatAdapter.getMessageHandler().getExecutorService().execute(new FormMessageRunnable(message.getMsg(), time, chat.getConvID(), chat.getChid(), attenderName, LiveChatUtil.getMessageMetaForForm(message.getMeta()), 2, null, isBot, attenderId));
								ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {

									@Override
									public void run() {
										if (messageAPIListener != null) {
											messageAPIListener.onFormMessage(message);
										}
									}
								});
							} else if (deplist.size() == 1) {
								// With exactly one department, it is chosen without asking,
								// synced, and reported as selected. With zero departments, nothing
								// further happens.
								final Department department = deplist.get(0);
								chat.setDeptid(department.getId());
								chat.setDeptname(department.getName());
								CursorUtility.INSTANCE.syncConversation(contentResolver, chat);
								ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {

									@Override
									public void run() {
										if (messageAPIListener != null) {
											messageAPIListener.onFormDepartmentSelected(department, chat.getChid());
										}
									}
								});
							}
						}
					} else {
						// Non-department questions are stored with the input card's type and then
						// shown through onFormMessage.
						long time = LDChatConfig.getServerTime();
						String cardType = (message.getMeta() != null && message.getMeta().getInputCard() != null) ? message.getMeta().getInputCard().getType() : null;
						LiveChatAdapter.getMessageHandler().getExecutorService().execute(new FormMessageRunnable(message.getMsg(), time, chat.getConvID(), chat.getChid(), attenderName, LiveChatUtil.getMessageMetaForForm(message.getMeta()), 2, cardType, isBot, attenderId));
						ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {

							@Override
							public void run() {
								if (messageAPIListener != null) {
									messageAPIListener.onFormMessage(message);
								}
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Every failure, including parse and cast errors, is only logged; the listener is
			// never told.
			LiveChatUtil.log(e);
		} finally {
			// Only the response stream opened on a 200 reply is closed here.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LiveChatUtil.log(e);
				}
			}
		}
	}
}
