/*
 * A do-nothing implementation of ChatInterface: every chat event callback has an empty body, so
 * events delivered to a plain instance are discarded. The class is not abstract, so it can be
 * registered as it stands. A subclass overrides only the events it cares about and inherits silent
 * no-ops for the rest. No state is kept, so the order in which callbacks arrive does not matter
 * here.
 */
package com.zoho.livechat.android.messaging.messenger.api.handler;

import com.zoho.livechat.android.messaging.messenger.api.constants.UserStatus;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Adding an abstract method to ChatInterface breaks this class until an empty override is added
 * here too.
 */
public class EntityChatHandler implements ChatInterface {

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
	 * The parameter names here differ from PresenceGroupHandler's onInfoMessage even though both
	 * override the same callback, so go by position, not name.
	 */
	@Override
	public void onInfoMessage(String agentId, String chid, String userID, String msg, String mime, String refID,
			Object hash, String fileType, String time, Object other) {
		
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

	@Override
	public void onTyping(String agentId, String chid) {
	}
}
