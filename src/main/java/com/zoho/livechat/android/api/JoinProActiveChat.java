/*
 * Runs once as its own thread. It posts the visitor's question to the conversation's join
 * endpoint, then marks the stored chat open with that question. Finally it clears the pending join
 * kept in LDChatConfig, which the push connection's onConnect starts when it finds one that is not
 * yet running.
 */
package com.zoho.livechat.android.api;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Answers an operator's proactive chat with the visitor's first message; the chat then waits for
 * the operator.
 */
public class JoinProActiveChat extends Thread {
    private final String question;
    private final String questionTime;
    private final String chid;
    private final String convID;

    public JoinProActiveChat(String question, String questionTime, String chid, String convID) {
        this.question = question;
        this.questionTime = questionTime;
        this.chid = chid;
        this.convID = convID;
    }

    @Override
    public void run() {
        try {
            Hashtable<String, Object> body = new Hashtable<>();
            body.put("question", question);
            body.put("time", questionTime);
            body.put("visitor_name", LiveChatUtil.getVisitorName());
            // If this call throws, the local chat is left unchanged and the exception is only
            // logged.
            ApiClient.call("POST", "/conversations/" + convID + "/join", body);
            SalesIQChat chat = LiveChatUtil.getChat(chid);
            if (chat != null) {
                chat.setQuestion(question);
                chat.setStatus(ChatStatus.OPEN);
                CursorUtility.INSTANCE.syncConversation(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), chat);
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        // This runs after the try, on success or failure, so onConnect finds nothing to start
        // again.
        LDChatConfig.setJoinProActive(null);
    }
}
