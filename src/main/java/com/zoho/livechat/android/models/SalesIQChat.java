/*
 * Maps one conversation between a database row and an object. The Cursor constructor reads every
 * column by name, toContentValues writes them back except _id, and getters and setters change the
 * fields in between. Booleans are stored as integer 1 or 0, and any other value read from the
 * database counts as false. The short constructor makes a new chat from its ids, time and status,
 * and leaves every other field null, zero or false.
 */
package com.zoho.livechat.android.models;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A conversation of the visitor, one row of SIQ_CONVERSATIONS.
 */
public class SalesIQChat {
    /**
     * Row id from the _id column. Only the Cursor constructor sets it, so it is null for a chat
     * built in code, and toContentValues never writes it.
     */
    private String pkid;
    private String convID;
    private String chid;
    private String rchatid;
    private String visitorid;
    private String visitid;
    private String attenderName;
    private long time;
    private long timerStartTime;
    private long timerEndTime;
    private String feedback;
    private int rating;
    private String deptid;
    private String deptname;
    private String question;
    private String attenderImgkey;
    /**
     * lastmsginfo and lastmsgtime map to the LASTMSG and LMTIME columns.
     */
    private String lastmsginfo;
    /**
     * Stored in ISBOTATTENDER as 1 or 0.
     */
    private boolean botAttender;
    private long lastmsgtime;
    private String attenderid;
    private String attenderEmail;
    private String draft;
    private boolean showFeedback;
    private boolean showContinueChat;
    /**
     * Kept in UNREAD_COUNT. setUnreadCount replaces the count rather than adding to it.
     */
    private int unreadCount;
    private boolean showQueue;
    /**
     * Kept in the QUEUEPOSITION column.
     */
    private int queuePosition;
    private long queueStartTime;
    private long queueEndTime;
    private long waitingTimerStartTime;
    /**
     * An integer in the STATUS column, set at creation and through setStatus.
     */
    private int status;

    /**
     * For a chat not yet stored: pkid stays null until the row is read back through the Cursor
     * constructor.
     */
    public SalesIQChat(String convID, String chid, String visitorid, long time, int status) {
        this.convID = convID;
        this.chid = chid;
        this.visitorid = visitorid;
        this.time = time;
        this.status = status;
    }

    /**
     * Expects the cursor to be positioned on a row that holds all these columns. It only reads the
     * cursor and never moves or closes it.
     */
    public SalesIQChat(Cursor cursor) {
        pkid = cursor.getString(cursor.getColumnIndex("_id"));
        convID = cursor.getString(cursor.getColumnIndex("CONVID"));
        chid = cursor.getString(cursor.getColumnIndex("CHATID"));
        rchatid = cursor.getString(cursor.getColumnIndex("RCHATID"));
        visitorid = cursor.getString(cursor.getColumnIndex("VISITORID"));
        visitid = cursor.getString(cursor.getColumnIndex("VISITID"));
        attenderName = cursor.getString(cursor.getColumnIndex("ATTENDER"));
        time = cursor.getLong(cursor.getColumnIndex("TIME"));
        timerStartTime = cursor.getLong(cursor.getColumnIndex("TIMER_START_TIME"));
        timerEndTime = cursor.getLong(cursor.getColumnIndex("TIMER_END_TIME"));
        feedback = cursor.getString(cursor.getColumnIndex("FEEDBACK"));
        rating = cursor.getInt(cursor.getColumnIndex("RATING"));
        deptid = cursor.getString(cursor.getColumnIndex("DEPTID"));
        deptname = cursor.getString(cursor.getColumnIndex("DEPTNAME"));
        question = cursor.getString(cursor.getColumnIndex("QUESTION"));
        attenderImgkey = cursor.getString(cursor.getColumnIndex("ATTENDER_IMGKEY"));
        lastmsginfo = cursor.getString(cursor.getColumnIndex("LASTMSG"));
        // Any stored value other than 1 reads as false, matching the 1 or 0 that toContentValues
        // writes.
        botAttender = cursor.getInt(cursor.getColumnIndex("ISBOTATTENDER")) == 1;
        lastmsgtime = cursor.getLong(cursor.getColumnIndex("LMTIME"));
        attenderid = cursor.getString(cursor.getColumnIndex("ATTENDER_ID"));
        attenderEmail = cursor.getString(cursor.getColumnIndex("ATTENDER_EMAIL"));
        draft = cursor.getString(cursor.getColumnIndex("DRAFT"));
        showFeedback = cursor.getInt(cursor.getColumnIndex("SHOW_FEEDBACK")) == 1;
        showContinueChat = cursor.getInt(cursor.getColumnIndex("SHOW_CONTINUE_CHAT")) == 1;
        unreadCount = cursor.getInt(cursor.getColumnIndex("UNREAD_COUNT"));
        showQueue = cursor.getInt(cursor.getColumnIndex("SHOW_QUEUE")) == 1;
        queuePosition = cursor.getInt(cursor.getColumnIndex("QUEUEPOSITION"));
        queueStartTime = cursor.getLong(cursor.getColumnIndex("QUEUE_START_TIME"));
        queueEndTime = cursor.getLong(cursor.getColumnIndex("QUEUE_END_TIME"));
        waitingTimerStartTime = cursor.getLong(cursor.getColumnIndex("WAITING_TIMER_START_TIME"));
        status = cursor.getInt(cursor.getColumnIndex("STATUS"));
    }

    /**
     * Writes every column the Cursor constructor reads except _id, so reading a row and writing it
     * back keeps all other values. Null strings go in as SQL nulls.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("CONVID", convID);
        cv.put("CHATID", chid);
        cv.put("RCHATID", rchatid);
        cv.put("VISITORID", visitorid);
        cv.put("VISITID", visitid);
        cv.put("ATTENDER", attenderName);
        cv.put("TIME", time);
        cv.put("TIMER_START_TIME", timerStartTime);
        cv.put("TIMER_END_TIME", timerEndTime);
        cv.put("FEEDBACK", feedback);
        cv.put("RATING", rating);
        cv.put("DEPTID", deptid);
        cv.put("DEPTNAME", deptname);
        cv.put("QUESTION", question);
        cv.put("ATTENDER_IMGKEY", attenderImgkey);
        cv.put("LASTMSG", lastmsginfo);
        // Booleans become 1 or 0 here, the reverse of the == 1 checks in the Cursor constructor.
        cv.put("ISBOTATTENDER", botAttender ? 1 : 0);
        cv.put("LMTIME", lastmsgtime);
        cv.put("ATTENDER_ID", attenderid);
        cv.put("ATTENDER_EMAIL", attenderEmail);
        cv.put("DRAFT", draft);
        cv.put("SHOW_FEEDBACK", showFeedback ? 1 : 0);
        cv.put("SHOW_CONTINUE_CHAT", showContinueChat ? 1 : 0);
        cv.put("UNREAD_COUNT", unreadCount);
        cv.put("SHOW_QUEUE", showQueue ? 1 : 0);
        cv.put("QUEUEPOSITION", queuePosition);
        cv.put("QUEUE_START_TIME", queueStartTime);
        cv.put("QUEUE_END_TIME", queueEndTime);
        cv.put("WAITING_TIMER_START_TIME", waitingTimerStartTime);
        cv.put("STATUS", status);
        return cv;
    }

    /**
     * pkid, the timer times, the queue position and end time, showQueue and waitingTimerStartTime
     * have no setters, so they change only by reading a row. showFeedback and showContinueChat
     * have no accessors at all and pass straight from the cursor to ContentValues.
     */
    public String getPkid() { return pkid; }
    public String getConvID() { return convID; }
    public void setConvID(String convID) { this.convID = convID; }
    public String getChid() { return chid; }
    public void setChid(String chid) { this.chid = chid; }
    public String getRchatid() { return rchatid; }
    public void setRchatid(String rchatid) { this.rchatid = rchatid; }
    public String getVisitorid() { return visitorid; }
    public void setVisitorid(String visitorid) { this.visitorid = visitorid; }
    public String getVisitid() { return visitid; }
    public void setVisitid(String visitid) { this.visitid = visitid; }
    public String getAttenderName() { return attenderName; }
    public void setAttenderName(String attenderName) { this.attenderName = attenderName; }
    public long getTime() { return time; }
    public long getTimerStartTime() { return timerStartTime; }
    public long getTimerEndTime() { return timerEndTime; }
    public String getFeedback() { return feedback; }
    public void setFeedback(String feedback) { this.feedback = feedback; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public String getDeptid() { return deptid; }
    public void setDeptid(String deptid) { this.deptid = deptid; }
    public String getDeptname() { return deptname; }
    public void setDeptname(String deptname) { this.deptname = deptname; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    /**
     * attenderImgkey and attenderEmail can be set but have no getters; they reach callers only
     * through toContentValues.
     */
    public void setAttenderImgkey(String attenderImgkey) { this.attenderImgkey = attenderImgkey; }
    public String getLastmsginfo() { return lastmsginfo; }
    public void setLastmsginfo(String lastmsginfo) { this.lastmsginfo = lastmsginfo; }
    public boolean isBotAttender() { return botAttender; }
    public void setBotAttender(boolean botAttender) { this.botAttender = botAttender; }
    public long getLastmsgtime() { return lastmsgtime; }
    public void setLastmsgtime(long lastmsgtime) { this.lastmsgtime = lastmsgtime; }
    public String getAttenderid() { return attenderid; }
    public void setAttenderid(String attenderid) { this.attenderid = attenderid; }
    public void setAttenderEmail(String attenderEmail) { this.attenderEmail = attenderEmail; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    public boolean isShowQueue() { return showQueue; }
    public int getQueuePosition() { return queuePosition; }
    public long getQueueStartTime() { return queueStartTime; }
    public void setQueueStartTime(long queueStartTime) { this.queueStartTime = queueStartTime; }
    public long getQueueEndTime() { return queueEndTime; }
    public long getWaitingTimerStartTime() { return waitingTimerStartTime; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
