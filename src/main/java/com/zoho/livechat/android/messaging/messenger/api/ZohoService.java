/*
 * Static registration points for collaboration, presence-group, custom-chat and service-chat
 * handlers, each keyed by a BaseChatAPI.handlerType value and forwarded to WMSPEXAdapter. Every
 * family follows one pattern. Add registers the handler under its key, and remove unregisters that
 * same handler under the key. Set calls the key-only unregisterHandler overload before delegating
 * to add.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.handler.CollaborationHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.CustomChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.PresenceGroupHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ServiceChatHandler;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXAdapter;

public class ZohoService extends PEXLibrary
{

	public static void setCollaborationHandler(CollaborationHandler handler)
	{
		// Clearing by key alone before add is what makes set differ from add, and the same
		// two-step order recurs in each set method below.
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.COLLABORATION);
		addCollaborationHandler(handler);
	}
	public static void addCollaborationHandler(CollaborationHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.COLLABORATION, handler);
	}
	public static void removeCollaborationHandler(CollaborationHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.COLLABORATION, handler);
	}

	public static void setPresenceGroupHandler(PresenceGroupHandler handler)
	{
		// The presence-group methods all use the PRESENCE_CHAT key, so set, add and remove must
		// stay on that one key to act on the same entries.
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.PRESENCE_CHAT);
		addPresenceGroupHandler(handler);
	}
	public static void addPresenceGroupHandler(PresenceGroupHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.PRESENCE_CHAT, handler);
	}
	public static void removePresenceGroupHandler(PresenceGroupHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.PRESENCE_CHAT, handler);
	}

	public static void setCustomChatHandler(CustomChatHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.CUSTOMCHAT);
		addCustomChatHandler(handler);
	}
	public static void addCustomChatHandler(CustomChatHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.CUSTOMCHAT, handler);
	}
	public static void removeCustomChatHandler(CustomChatHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.CUSTOMCHAT, handler);
	}

	public static void setServiceHandler(ServiceChatHandler handler)
	{
		// ServiceChatHandler entries sit under SERVICECHAT, and remove only reaches a handler that
		// was added with that same key.
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.SERVICECHAT);
		addServiceHandler(handler);
	}
	public static void addServiceHandler(ServiceChatHandler handler)
	{
		WMSPEXAdapter.registerHandler(BaseChatAPI.handlerType.SERVICECHAT, handler);
	}
	public static void removeServiceHandler(ServiceChatHandler handler)
	{
		WMSPEXAdapter.unregisterHandler(BaseChatAPI.handlerType.SERVICECHAT, handler);
	}
}
