/*
 * Builds a parameter table for each chat operation and sends it as a fresh WMSPEXTask with the
 * matching PEXTaskTypes value and the caller's PEXEventHandler. Every method is package-private
 * and static, so the public per-type API classes in this package are the entry points and simply
 * forward here. No state is kept between calls. Because Hashtable rejects null values, optional
 * arguments are null-checked before being added; any argument put without a check must be
 * non-null, or a NullPointerException is thrown before anything is sent.
 */
package com.zoho.livechat.android.messaging.messenger.api;

import com.zoho.livechat.android.messaging.messenger.api.constants.ChatInfoMessage;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXTask;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXEventHandler;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXException;
import com.zoho.livechat.android.messaging.wms.common.pex.PEXTaskTypes;

import java.util.Hashtable;

public class BaseChatAPI {

    /**
     * Shorthand for the full create with no chat ID, so no chid entry is sent.
     */
    static void create(handlerType type, String appid, String recipients, boolean attachmentChat, boolean p2papp, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        create(type, null, appid, recipients, attachmentChat, p2papp, handler);
    }

    static void create(handlerType type, String cid, String appid, String recipients, boolean attachmentChat, boolean p2papp, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        if (appid != null)
            params.put("title", appid);
        if (cid != null)
            params.put("chid", cid);

        // The config value is chosen from the handler type; CHANNEL, BOT and ENTITYCHAT match no
        // branch and send no config key. Example: SERVICECHAT sends config "33" and type "4".
        if (type == handlerType.CHAT || type == handlerType.CUSTOMCHAT)
            params.put("config", "3");
        else if (type == handlerType.COLLABORATION)
            params.put("config", "32");
        else if (type == handlerType.SERVICECHAT) {
            params.put("config", "33");
        } else if (type == handlerType.PRESENCE_CHAT) {
            params.put("config", "48");
        }

        // Both flags are sent as the string "true" and only when p2papp is set; false leaves them
        // out rather than sending "false".
        if (p2papp) {
            params.put("private", "true");
            params.put("isNew", "true");
        }

        // Unlike the other flags, join is stored as a Boolean object, not a string, and only when
        // true.
        if (attachmentChat)
            params.put("join", attachmentChat);

        params.put("type", String.valueOf(type.getNumericType()));
        // recipients has no null check, so a null value makes Hashtable.put throw
        // NullPointerException and nothing is sent.
        params.put("recipants", recipients);

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.CREATE_CHAT, handler);
    }


    /**
     * Group creation always sends the fixed verifyinfo value; cid is put unchecked, so it must be
     * non-null.
     */
    static void createGroup(String cid, boolean isprivate, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("grpId", cid);
        params.put("verifyinfo", "WMS_Group_Member");
        if (isprivate) {
            params.put("private", "true");
        }

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.CREATE_GROUP_CHAT, handler);
    }

    /**
     * Both IDs are optional; a null one is simply left out of the request.
     */
    static void join(String cid, String oid, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, String> params = new Hashtable<String, String>();
        if (cid != null)
            params.put("chid", cid);
        if (oid != null)
            params.put("uname", oid);

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.JOIN_CHAT, handler);
    }


    /**
     * Unlike join, both IDs are put unchecked and must be non-null.
     */
    static void joinandAttach(String cid, String oid, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("chid", cid);
        params.put("uname", oid);

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.ATTACH_JOIN_CHAT, handler);
    }

    /**
     * Any supplied gInfo table is nested whole under details.
     */
    static void quit(String cid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("chid", cid);
        if (gInfo != null)
            params.put("details", gInfo);

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.QUIT_CHAT, handler);
    }

    /**
     * oid is typed Object, so any non-null object can be sent as uhash; gInfo nests under info.
     * deleteMember builds the same table for a different task type.
     */
    static void addMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("chid", cid);
        if (oid != null)
            params.put("uhash", oid);
        if (gInfo != null)
            params.put("info", gInfo);

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.ADD_MEMBER, handler);
    }

    static void deleteMember(String cid, Object oid, Hashtable gInfo, PEXEventHandler handler) throws PEXException, WMSCommunicationException {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("chid", cid);
        if (oid != null)
            params.put("uhash", oid);
        if (gInfo != null)
            params.put("info", gInfo);

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.DELETE_MEMBER, handler);
    }

    /**
     * text must be non-null because it is put unchecked; msgid is sent only when mid is given.
     */
    static void sendMessage(String cid, String cxid, String text, String mid, PEXEventHandler handler) throws PEXException, WMSCommunicationException {

        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("chid", cid);
        params.put("msg", text);
        if (mid != null) {
            params.put("msgid", mid);
        }

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.CHAT_MSG, handler);
    }


    /**
     * A null uhash is sent as an empty msg, which keeps Hashtable from throwing; mtype is the
     * numeric code of the ChatInfoMessage, which must be non-null.
     */
    static void sendInfoMessage(String chatId, Object uhash, ChatInfoMessage message, PEXEventHandler handler) throws PEXException, WMSCommunicationException {

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("chid", chatId);
        if (uhash != null) {
            params.put("msg", uhash);
        } else
            params.put("msg", "");
        params.put("mtype", String.valueOf(message.getNumericType()));

        WMSPEXTask task = new WMSPEXTask();
        task.process(params, PEXTaskTypes.CHAT_INFO_MSG, handler);
    }

    /**
     * Chat kinds whose numeric codes are sent as the type parameter; the codes are fixed by the
     * constants, not by ordinal, and skip 3 and 7, so reordering or adding constants leaves them
     * unchanged.
     */
    public static enum handlerType {
        CHAT(1), COLLABORATION(2), SERVICECHAT(4), CUSTOMCHAT(5), PRESENCE_CHAT(6), CHANNEL(8), BOT(9), ENTITYCHAT(10);

        private int type;

        handlerType(int type) {
            this.type = type;
        }

        public int getNumericType() {
            return type;
        }
    }
}
