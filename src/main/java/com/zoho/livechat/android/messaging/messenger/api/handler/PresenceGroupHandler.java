/*
 * Receives presence-group chat events through ChatInterface and ignores them all, since every
 * override is empty. It keeps no fields, so it neither stores nor forwards anything it is given.
 * Subclass it and override the needed callbacks; anything not overridden stays a silent no-op.
 * Because it is a concrete class, a bare instance can be passed wherever a ChatInterface is
 * expected.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Handler for presence group chat events.
 */
public class PresenceGroupHandler implements ChatInterface {

	@Override
	public void onAttachment(String agentId, String chid, String userID, Object other, String docURL,
			String originalName, String docName, String fileType, boolean consent, String mime, String refId,
			Object hash, String time, Hashtable ctx) {

	}

	@Override
	public void onInvite(String agentId, String chid, String userID) {

	}

	@Override
	public void onJoin(String agentId, String chid, String userID, ArrayList nameList, String arg4, String arg5,
			String time, Hashtable meta) {

	}

	@Override
	public void onMemberIn(String agentId, String chid, String userID, UserStatus status) {

	}

	@Override
	public void onMemberOut(String agentId, String chid, String userID, UserStatus status) {

	}

	@Override
	public void onMembersAdded(String agentId, String chid, String userID, ArrayList userList, String arg4,
			String time) {

	}

	@Override
	public void onMembersDeleted(String agentId, String chid, String userID, ArrayList userList, String arg4,
			String time) {

	}

	@Override
	public void onMessage(String agentId, String chid, String userID, String msg, Object other, String mime,
			String msgID, String time, Boolean signed, String refID, Object hash, String fileType, Hashtable ctx) {

	}

	@Override
	public void onIdle(String agentId, String chid) {

	}

	/**
	 * The parameter list names its slots infoType, msgType, info and attachmentName, unlike
	 * EntityChatHandler's version of the same override. Overriders must map arguments by position.
	 */
	@Override
	public void onInfoMessage(String agent, String chid, String infoType, String msgType,
							  String info, String fileType, Object hash, String time, String attachmentName, Object attachmentUrl) {
		
	}

	@Override
	public void onRemove(String agent, String chid, String msgID) {

	}

	@Override
	public void onTextEntered(String agentId, String chid) {
	}

	@Override
	public void onTitleChange(String agent, String chid, String agentName, String time) {
	}

	/**
	 * Like onTyping's counterpart onIdle, this receives only the agent and chat ids, with no
	 * payload.
	 */
	@Override
	public void onTyping(String agentId, String chid) {
	}
}
