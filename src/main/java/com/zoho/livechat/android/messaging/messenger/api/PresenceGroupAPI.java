/*
 * Public entry point for presence groups, forwarding every call to BaseChatAPI; only create fixes
 * the handler type to PRESENCE_CHAT. Checked exceptions propagate unchanged.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.constants.ChatInfoMessage;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;

import java.util.Hashtable;

public class PresenceGroupAPI {

    /**
     * cid is sent as the title and appid as the recipients, with no chid entry; isEmployee sets
     * the join flag and bCreate adds private and isNew. The request carries config "48" and type
     * "6".
     */
    public static void create(String cid, String appid, boolean isEmployee, boolean bCreate, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.create(BaseChatAPI.handlerType.PRESENCE_CHAT, cid, appid, isEmployee, bCreate, handler);
    }

    /**
     * Either ID may be null; null ones are left out.
     */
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

    public static void sendMessage(String cid, String cxid, String text, String mid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.sendMessage(cid, cxid, text, mid, handler);
    }

    /**
     * mtype comes from message, so message must be non-null.
     */
    public static void sendInfoMessage(String chatId, Object uhash, ChatInfoMessage message, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        BaseChatAPI.sendInfoMessage(chatId, uhash, message, handler);
    }
}
