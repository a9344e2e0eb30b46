/*
 * Base class for chat-event listeners with every ChatInterface callback left empty, so subclasses
 * override only the events they care about. ZohoMessenger registers instances under the CHAT key,
 * and setChatHandler clears that key first.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 *
 *         Chat Handler
 */
public class ChatHandler implements ChatInterface {
    /**
     * Empty default; members is a raw ArrayList, so its element types are unchecked and an
     * override must cast each entry.
     */
    @Override
    public void onMembersAdded(String groupID, String adder, String adderName, ArrayList members, String params,
                               String time) {

    }

    @Override
    public void onMembersDeleted(String groupID, String deletedBy, String deleterName, ArrayList members, String time,
                                 String params) {

    }

    /**
     * These names do not match the interface's (actorID, actor, members, time, title, title_2,
     * params2); Java binds by position, so the fourth argument is the ArrayList and the fifth a
     * String.
     */
    @Override
    public void onJoin(String groupID, String members, String displayName, ArrayList category, String message,
                       String groupName, String type, Hashtable params) {

    }

    /**
     * params is a raw Hashtable; it cannot contain null entries, but the table reference itself
     * can still be null.
     */
    @Override
    public void onMessage(String groupID, String messageSender, String senderName, String messageId, Object content,
                          String contentType, String time, String plainText, Boolean shouldNotify, String displayName,
                          Object image, String reference, Hashtable params) {

    }

    @Override
    public void onInfoMessage(String messageSender, String groupID, String recipicentList, String senderName,
                              String messageId, String contentType, Object content, String type,
                              String groupName, Object json) {

    }

    @Override
    public void onIdle(String groupID, String imUser) {

    }

    @Override
    public void onTyping(String groupID, String ser) {

    }

    @Override
    public void onTextEntered(String groupID, String ctr) {

    }

    /**
     * Fourteen arguments: messageId and fileName are Object and shouldNotify is primitive, so this
     * callback never receives a null notify flag.
     */
    @Override
    public void onAttachment(String groupID, String messageSender, String senderName, Object messageId, String downloadURL,
                             String contentType, String time, String messageFileName, boolean shouldNotify,
                             String fileSize, String displayName, Object fileName, String imageId, Hashtable params) {

    }

    @Override
    public void onTitleChange(String oldTitle, String changedUser, String newTitle, String displayName) {

    }

    @Override
    public void onMemberIn(String groupID, String entity, String displayName, UserStatus statusObj) {

    }

    @Override
    public void onMemberOut(String groupID, String actor, String displayName, UserStatus statusObj) {

    }

    @Override
    public void onInvite(String groupID, String actor, String invitedUser) {

    }

    @Override
    public void onRemove(String groupID, String kicked, String kickedBy) {

    }

}
