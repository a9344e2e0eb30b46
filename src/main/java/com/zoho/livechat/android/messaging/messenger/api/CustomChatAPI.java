/*
 * Public entry point for custom chats, forwarding each call unchanged to BaseChatAPI; only create
 * picks the CUSTOMCHAT type. Exceptions from building or sending the request pass through to the
 * caller.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.constants.ChatInfoMessage;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;

import java.util.Hashtable;

public class CustomChatAPI {

    /**
     * name goes to the title, appid to the recipients, basechat to the join flag, and bCreate to
     * p2papp, which adds private and isNew when true. CUSTOMCHAT shares config "3" with CHAT but
     * sends type "5".
     */
    public static void create(String name, String appid, boolean basechat, boolean bCreate, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.create(BaseChatAPI.handlerType.CUSTOMCHAT, name, appid, basechat, bCreate, handler);
    }

    public static void join(String cid, String oid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.join(cid, oid, handler);
    }

    public static void quit(String cid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.quit(cid, gInfo, handler);
    }

    public static void addMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.addMember(cid, oid, gInfo, handler);
    }

    /**
     * Uses the same parameters as addMember; only the task type differs.
     */
    public static void deleteMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.deleteMember(cid, oid, gInfo, handler);
    }

    public static void sendMessage(String cid, String cxid, String text, String mid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.sendMessage(cid, cxid, text, mid, handler);
    }

    /**
     * A null uhash is sent as an empty message.
     */
    public static void sendInfoMessage(String chatId, Object uhash, ChatInfoMessage message, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        BaseChatAPI.sendInfoMessage(chatId, uhash, message, handler);
    }
}
