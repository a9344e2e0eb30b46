/*
 * Plays back a form prompt as if it were typed. It shows a typing entry, broadcasts
 * refreshchatlist, waits 1.5 seconds, removes the typing entry, and then stores the real message
 * as DELIVERED. For visitor name, email or phone forms, it pre-fills the chat draft from saved
 * preferences. It then broadcasts refreshchat and waits another 1.5 seconds. Both waits block the
 * thread that calls run.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;

public class FormMessageRunnable implements Runnable {
	private String msg=null; 
	private long mtime=0; 
	private String convID = null;
	private String chid = null; 
	private String dname = null;
	private SalesIQMessageMeta messageMeta=null; 
	private int mtype=-1;
	private String formType=null;
	private boolean bot=false;
	private String sender=null;
    
	public FormMessageRunnable(String msg,long mtime,String convID,String chid,String dname,SalesIQMessageMeta messageMeta,int mtype,String formType,boolean bot,String sender) {
		super();
		this.msg = msg;
		this.mtime = mtime;
		this.convID = convID;
		this.chid = chid;
		this.dname = dname;
		this.messageMeta = messageMeta;
		this.mtype = mtype;
		this.formType = formType;
		this.bot = bot;
		this.sender=sender;
	}
    
	@Override
    public void run() {
		LiveChatUtil.addTypingMessage(convID, chid, mtime, sender,dname,messageMeta,bot);
		Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchatlist");
        intent.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
		try {
			// An interrupt only logs and the run continues; it does not stop the message from
			// being stored.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			LiveChatUtil.log(e);
		}

		LiveChatUtil.deleteTypingMessage(chid);

		// The message id is mtime as a string, and mtime fills both time fields of the message.
		SalesIQMessage message = new SalesIQMessageBuilder(convID, chid , mtype, sender, mtime, mtime,ZohoLDContract.MSGSTATUS.DELIVERED.value()).setText(msg).setDname(dname).setIsBot(bot).setMsgid(String.valueOf(mtime)).setMetaInfo(messageMeta).createMessage();

		ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
		CursorUtility.INSTANCE.insertMessage(contentResolver, message);
			
		if(formType != null) {
			String name = null;

			// The saved name is used only if isAnnonVisitorbyName rejects it. Email and phone come
			// straight from preferences, and any other form type leaves name null, so no draft is
			// written.
			if(formType.equalsIgnoreCase("visitor_name")) {
				name = DeviceConfig.getPreferences().getString("livechatname",null);
				name = !LiveChatUtil.isAnnonVisitorbyName(name) ? name : null;
			} 
			else if(formType.equalsIgnoreCase("visitor_email")) {
				name = DeviceConfig.getPreferences().getString("livechatemail",null);
			} 
			else if(formType.equalsIgnoreCase("visitor_phone")) {
				name = DeviceConfig.getPreferences().getString("livechatphone",null);
			}

			// The draft is saved only when a value exists and the chat is still stored.
			if(name != null) {
				final SalesIQChat chat = LiveChatUtil.getChat(chid); 
				if(chat!=null) {
					chat.setDraft(name);
					CursorUtility.INSTANCE.syncConversation(contentResolver, chat);
					LiveChatUtil.log("Form Draft | Updated draft in Runnable");
				}
			}
		}
        Intent intent2 = new Intent("receivelivechat");
        intent2.putExtra("message", "refreshchat");
        intent2.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent2);
        // A second pause after the refresh, before the thread finishes.
        try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			LiveChatUtil.log(e);
		}
	}
}
