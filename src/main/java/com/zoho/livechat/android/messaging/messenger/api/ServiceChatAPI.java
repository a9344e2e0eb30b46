/*
 * Public entry point for service chats; each method delegates unchanged to BaseChatAPI, with
 * create fixing the SERVICECHAT type. Checked exceptions propagate to the caller.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.constants.ChatInfoMessage;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;

import java.util.Hashtable;

public class ServiceChatAPI {

	/**
	 * cid becomes the title, appid the recipients, staff_self the join flag and bCreate the
	 * private and isNew pair; config "33" and type "4" are added.
	 */
	public static void create(String cid, String appid,boolean staff_self,boolean bCreate, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
		BaseChatAPI.create(BaseChatAPI.handlerType.SERVICECHAT, cid, appid, staff_self, bCreate, handler);
	}
	public static void join(String cid, String oid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
		BaseChatAPI.join(cid, oid, handler);
	}

	/**
	 * gInfo, when non-null, is nested under details.
	 */
	public static void quit(String cid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
		BaseChatAPI.quit(cid, gInfo, handler);
	}

	public static void addMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
		BaseChatAPI.addMember(cid, oid, gInfo, handler);
	}

	/**
	 * Same table as addMember, sent as a DELETE_MEMBER task.
	 */
	public static void deleteMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
		BaseChatAPI.deleteMember(cid, oid, gInfo, handler);
	}

	/**
	 * text must be non-null; mid is optional.
	 */
	public static void sendMessage(String cid, String cxid, String text, String mid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
		BaseChatAPI.sendMessage(cid, cxid, text, mid, handler);
	}

	public static void sendInfoMessage(String chatId, Object uhash, ChatInfoMessage message, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
		BaseChatAPI.sendInfoMessage(chatId, uhash, message, handler);
	}
}
