package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Receives agent and chat related events such as onJoin.
 */
public class ServiceChatHandler implements ChatInterface {

	/**
	 * Gets called when message arrives.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 * @param msg
	 *            message
	 * @param msgid
	 *            message id
	 * @param msgTime
	 *            message date
	 */
	public void onMessage(String sender, String rchid, String nuserid, String msg, Object other, String mcat,
						  String msgid, String msgTime, Boolean addCoBrowse, String closeCoBrowse, Object fileType, String refId, Hashtable thumbnailUrl) {

	}

	/**
	 * Gets called when a file is received as attachment to the chat.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onAttachment(String sender, String rchid, String userID, Object other,
							 String docURL, String originalName, String docName, String fileType, boolean consent,
							 String mime, String refId, Object hash, String time, Hashtable ctx) {

	}

	/**
	 * Gets called when an info message arrives for the chat.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onInfoMessage(String sender, String rchid, String msg, String reqType,
							  String mcat, String msgid, Object hash, String other, String time, Object att) {
	}

	/**
	 * Gets called on an invite to a chat.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onInvite(String sender, String rchid, String nuserid) {

	}

	/**
	 * Gets called when a participant joins the chat.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 * @param usrList
	 *            users associated with the chat session
	 * @param ctx
	 *            additional params/ object
	 */
	public void onJoin(String sender, String rchid, String nuserid, ArrayList usrList, String color, String status,
					   String id, Hashtable ctx) {

	}

	/**
	 * Gets called when text is entered in the chat box.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onTextEntered(String sender, String rchid) {
	}

	/**
	 * Gets called when the chat title is changed.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onTitleChange(String sender, String rchid, String nuserid, String msgcat) {
	}

	/**
	 * Gets called when a typing event starts.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onTyping(String sender, String rchid) {
	}

	/**
	 * Gets called when a typing event is idle.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onIdle(String sender, String rchid) {
	}

	/**
	 * Gets called when a participant enters a chat session.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 * @param status
	 *            status of the participant
	 */
	public void onMemberIn(String sender, String rchid, String nuserid, UserStatus status) {

	}

	/**
	 * Gets called when a participant leaves chat session.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 * @param status
	 *            status of the participant
	 */
	public void onMemberOut(String sender, String rchid, String nuserid, UserStatus status) {

	}

	/**
	 * Gets called when members are added to the chat session.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 * @param addedMembers
	 *            members added
	 * @param msgTime
	 *            message date
	 */
	public void onMembersAdded(String sender, String rchid, String nuserid, ArrayList addedMembers, String adduser,
							   String msgTime) {

	}

	/**
	 * Gets called when members leave the chat session.
	 * 
	 * @param rchid
	 *            chat id for the chat session
	 * @param leftMembers
	 *            members left
	 * @param msgTime
	 *            message date
	 */
	public void onMembersDeleted(String sender, String rchid, String nuserid, ArrayList leftMembers, String leftuser,
								 String msgTime) {

	}

	/**
	 * Gets called when the room is removed.
	 * @param rchid
	 *            chat id for the chat session
	 */
	public void onRemove(String agent, String rchid, String msgID) {

	}
}
