/*
 * Public entry point for collaboration chats: every method forwards to the package-private
 * BaseChatAPI with the same arguments, and only create fixes the handler type to COLLABORATION and
 * passes false for the p2papp flag. Errors from building or sending the request propagate
 * unchanged as PEXException or WMSCommunicationException.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.constants.ChatInfoMessage;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;

import java.util.Hashtable;

public class CollaborationAPI {

    /**
     * name becomes the title and appid the recipient list, and basechat sets the join flag. The
     * result carries config "32", type "2" and no chid.
     */
    public static void create(String name, String appid, boolean basechat, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.create(BaseChatAPI.handlerType.COLLABORATION, name, appid, basechat, false, handler);
    }

    /**
     * cid is sent as the title and appid as the recipients, through the overload that sends no
     * chid.
     */
    public static void create(String name, String cid, String appid, boolean basechat, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.create(BaseChatAPI.handlerType.COLLABORATION, cid, appid, basechat, false, handler);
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

    public static void deleteMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.deleteMember(cid, oid, gInfo, handler);
    }

    /**
     * Forwards unchanged; text must be non-null.
     */
    public static void sendMessage(String cid, String cxid, String text, String mid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.sendMessage(cid, cxid, text, mid, handler);
    }

    public static void sendInfoMessage(String chatId, Object uhash, ChatInfoMessage message, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        BaseChatAPI.sendInfoMessage(chatId, uhash, message, handler);
    }
}
