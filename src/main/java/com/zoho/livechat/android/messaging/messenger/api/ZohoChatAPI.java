/*
 * Public entry point for regular chats and groups, forwarding to BaseChatAPI; among these wrappers
 * it alone exposes group creation and join-and-attach. Checked exceptions propagate unchanged.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.constants.ChatInfoMessage;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;

import java.util.Hashtable;

public class ZohoChatAPI {

    /**
     * name becomes the title, appid the recipients and isemp the join flag, while chatwithself
     * adds private and isNew; CHAT sends config "3" and type "1".
     */
    public static void create(String name, String appid,boolean isemp,boolean chatwithself, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.create(BaseChatAPI.handlerType.CHAT, name, appid, isemp, chatwithself, handler);
    }

    /**
     * privacySettings true adds private; cid is required because it is put without a null check.
     */
    public static void createGroup(String cid, boolean privacySettings, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.createGroup(cid, privacySettings, handler);
    }

    /**
     * Null IDs are omitted, whereas joinAndAttach requires both.
     */
    public static void join(String cid, String oid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.join(cid, oid, handler);
    }

    /**
     * Sends an ATTACH_JOIN_CHAT task; both IDs must be non-null.
     */
    public static void joinAndAttach(String cid, String oid, PEXEventHandler handler) throws PEXException, WMSCommunicationException{
        BaseChatAPI.joinandAttach(cid, oid, handler);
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
     * A null uhash is sent as an empty message.
     */
    public static void sendInfoMessage(String chatId, Object uhash, ChatInfoMessage message, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        BaseChatAPI.sendInfoMessage(chatId, uhash, message, handler);
    }
}
