/*
 * Collects message fields step by step and hands them to the SalesIQMessage value constructor in
 * createMessage. The constructors take the fields every message needs, and the chained setters,
 * each returning this, fill in the optional ones; anything not set stays null, 0 or false.
 */
package com.zoho.livechat.android.models;

import java.util.Hashtable;

public class SalesIQMessageBuilder
{
    private String chid;
    private String convID;
    private String sender;
    private String dname;
    private String msgid;
    private long stime;
    private long ctime;
    private int mtype;
    private String text;
    private int status;
    private boolean is_bot;
    private Hashtable respondedValue;
    private SalesIQMessageAttachment attachment;
    private SalesIQMessageMeta metaInfo;

    /**
     * This form leaves convID null; use the other constructor when the conversation id is known at
     * creation time.
     */
    public SalesIQMessageBuilder(String chid, int mtype , String sender, long stime, long ctime, int status) {
        this.chid = chid;
        this.mtype = mtype;
        this.sender = sender;
        this.stime = stime;
        this.ctime = ctime;
        this.status = status;
    }
    public SalesIQMessageBuilder(String convID,String chid, int mtype , String sender, long stime, long ctime, int status) {
        this.convID = convID;
        this.chid = chid;
        this.mtype = mtype;
        this.sender = sender;
        this.stime = stime;
        this.ctime = ctime;
        this.status = status;
    }
    public SalesIQMessageBuilder setDname(String dname) {
        this.dname = dname;
        return this;
    }

    public SalesIQMessageBuilder setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public SalesIQMessageBuilder setText(String text) {
        this.text = text;
        return this;
    }
    public SalesIQMessageBuilder setIsBot(boolean is_bot) {
        this.is_bot = is_bot;
        return this;
    }

    public SalesIQMessageBuilder setAttachment(SalesIQMessageAttachment attachment) {
        this.attachment = attachment;
        return this;
    }
    public SalesIQMessageBuilder setRespondedValue(Hashtable respondedValue) {
        this.respondedValue = respondedValue;
        return this;
    }
    public SalesIQMessageBuilder setMetaInfo(SalesIQMessageMeta metaInfo) {
        this.metaInfo = metaInfo;
        return this;
    }

    /**
     * Can be called more than once; each call returns a new SalesIQMessage with id -1, but
     * attachment, metaInfo and respondedValue are the same object references in every result.
     */
    public SalesIQMessage createMessage() {
        return new SalesIQMessage(convID, chid, sender, dname, msgid,stime, ctime, mtype, text, status, is_bot, respondedValue, attachment, metaInfo);
    }
}
