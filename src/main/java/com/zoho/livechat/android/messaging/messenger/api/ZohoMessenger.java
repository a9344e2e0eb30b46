/*
 * Static entry points for attaching chat-event handlers and sending info messages, all forwarding
 * to WMSPEXAdapter and WMSPEXTask. Chat, channel, bot and entity-chat handlers each come as a
 * set/add/remove trio keyed by a BaseChatAPI.handlerType value. Add and remove pass the handler
 * together with its key, while set first calls the key-only unregisterHandler overload and then
 * delegates to add. Message and contacts handlers go through their own registration calls, and
 * sendInfoMessage packs its arguments into a Hashtable for a new task.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.handler.BotHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ChannelHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ContactsHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.EntityChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.MessageHandler;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXAdapter;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXTask;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXTaskTypes;

import java.util.Hashtable;

public class ZohoMessenger extends PEXLibrary
{

	public static void setChatHandler(ChatHandler handler)
	{
		// The key-only overload runs before add, and that call is the one thing separating set
		// from add; without it, set behaves exactly like add.
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.CHAT);
		addChatHandler(handler);
	}
	public static void addChatHandler(ChatHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.CHAT, handler);
	}
	public static void removeChatHandler(ChatHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.CHAT, handler);
	}

	public static void setChannelHandler(ChannelHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.CHANNEL);
		addChannelHandler(handler);
	}
	public static void addChannelHandler(ChannelHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.CHANNEL, handler);
	}
	public static void removeChannelHandler(ChannelHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.CHANNEL, handler);
	}

	public static void setBotHandler(BotHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.BOT);
		addBotHandler(handler);
	}
	public static void addBotHandler(BotHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.BOT, handler);
	}
	public static void removeBotHandler(BotHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.BOT, handler);
	}
	public static void setEntityChatHandler(EntityChatHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.ENTITYCHAT);
		addEntityChatHandler(handler);
	}
	public static void addEntityChatHandler(EntityChatHandler handler) {
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.ENTITYCHAT, handler);
	}
	public static void removeEntityChatHandler(EntityChatHandler handler) {
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.ENTITYCHAT, handler);
	}
	public static void setMessageHandler(MessageHandler handler)
	{
		// Unlike the keyed handlers, this has no unregister step and no matching remove method;
		// the handler goes straight to registerMessageHandler.
		WMSPEXAdapter.registerMessageHandler(handler);
	}

	public static void setContactsHandler(ContactsHandler handler)
	{
		WMSPEXAdapter.registerContactsHandler(handler);
	}
	/**
	 * To send info messages
	 * @param recipients Recipients of the message
	 * @param msg Message content
	 * @param handler Handler for the task events
	 */
	public static void sendInfoMessage(String recipients, Object msg, PEXEventHandler handler) throws PEXException, Exception
	{
	    // Hashtable rejects null values, so a null recipients or msg throws NullPointerException
	    // here, before any task is created.
	    Hashtable hashtable = new Hashtable();
		hashtable.put( "recipants", recipients );
		hashtable.put( "msg", msg );
		// A fresh WMSPEXTask is built on each call and receives a table with exactly two entries,
		// "recipants" and "msg", with INFO_MSG selecting the task type.
		new WMSPEXTask().process(hashtable, PEXTaskTypes.INFO_MSG, handler);

	}

}
