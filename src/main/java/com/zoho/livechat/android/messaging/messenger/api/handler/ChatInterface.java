/*
 * Callback contract for group chat events: membership changes, joins, messages, info messages,
 * typing state, attachments, title changes, presence and invites. BotHandler, ChannelHandler,
 * ChatHandler, CollaborationHandler and CustomChatHandler implement it with empty bodies.
 * ZohoMessenger and ZohoService register those handlers under handlerType keys.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 *
 *         Chat Interface
 */
public interface ChatInterface {

    void onMembersAdded(String groupID, String adder, String adderName, ArrayList members, String params, String time);

    /**
     * time comes before params here but after it in onMembersAdded; implementers receive arguments
     * by position only.
     */
    void onMembersDeleted(String groupID, String deletedBy, String deleterName, ArrayList members, String time,
                          String params);

    void onJoin(String groupID, String actorID, String actor, ArrayList members, String time, String title,
                String title_2, Hashtable params2);

    /**
     * shouldNotify is boxed and may be null here, whereas onAttachment takes a primitive boolean.
     */
    void onMessage(String groupID, String messageSender, String senderName, String messageId,
                   Object content, String contentType, String time, String plainText,
                   Boolean shouldNotify, String displayName, Object image, String reference,
                   Hashtable hashtable);

    void onInfoMessage(String messageSender, String groupID, String recipicentList, String senderName,
                       String messageId, String contentType, Object content, String type,
                       String groupName, Object shouldNotify);

    /**
     * onIdle, onTyping and onTextEntered each take a group ID and a single string.
     */
    void onIdle(String groupID, String imUser);

    void onTyping(String groupID, String ser);

    void onTextEntered(String groupID, String ctr);

    void onAttachment(String groupID, String messageSender, String senderName, Object messageId, String downloadURL,
                      String contentType, String time, String messageFileName, boolean shouldNotify,
                      String fileSize, String displayName, Object fileName, String imageId, Hashtable params);

    void onTitleChange(String ugid, String op, String title, String time);

    /**
     * The presence callbacks carry a UserStatus holding a code string and a message string.
     */
    void onMemberIn(String ugid, String user, String loginUserName, UserStatus ustatus);

    void onMemberOut(String ugid, String user, String loginUserName, UserStatus ustatus);

    void onInvite(String ugid, String op, String invitee);

    void onRemove(String ugid, String op, String removee);
}
