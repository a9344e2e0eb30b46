/*
 * Holds one chat message, built either from a database cursor row or from explicit values passed
 * in by SalesIQMessageBuilder. The cursor constructor reads fixed column names and turns three
 * serialized columns back into objects through HttpDataWraper.getObject: RESPONDED_VALUE into a
 * Hashtable, META into a SalesIQMessageAttachment and MSGMETA into a SalesIQMessageMeta. The two
 * predicates at the end inspect that parsed metadata to tell callers which kind of bot or form
 * message this is.
 */
package com.zoho.livechat.android.models;

import android.database.Cursor;
import android.text.TextUtils;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class SalesIQMessage
{
    /**
     * Only the cursor constructor assigns id, so messages made through the value constructor keep
     * -1, which sets them apart from rows read back from storage.
     */
    private int id = -1;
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
     * The cursor must already be positioned on a row and must include every column named here;
     * Cursor.getColumnIndex returns -1 for a missing column, and reading index -1 fails.
     */
    public SalesIQMessage(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.chid = cursor.getString(cursor.getColumnIndex("CHATID"));
        this.convID = cursor.getString(cursor.getColumnIndex("CONVID"));
        this.sender = cursor.getString(cursor.getColumnIndex("SENDER"));
        this.dname = cursor.getString(cursor.getColumnIndex("DNAME"));
        this.msgid = cursor.getString(cursor.getColumnIndex("MSGID"));
        this.stime = cursor.getLong(cursor.getColumnIndex("STIME"));
        this.ctime = cursor.getLong(cursor.getColumnIndex("CTIME"));
        this.mtype = cursor.getInt(cursor.getColumnIndex("TYPE"));
        this.status = cursor.getInt(cursor.getColumnIndex("STATUS"));
        this.text = cursor.getString(cursor.getColumnIndex("TEXT"));
        // IS_BOT is stored as an integer and only the value 1 counts as true; 0 or any other
        // number reads as false.
        this.is_bot = cursor.getInt(cursor.getColumnIndex("IS_BOT")) == 1;

        String respondedValue = cursor.getString(cursor.getColumnIndex("RESPONDED_VALUE"));
        // Each serialized column is parsed in its own try block, so a malformed RESPONDED_VALUE is
        // logged and left null without stopping the META and MSGMETA parsing below.
        try {
            if(!TextUtils.isEmpty(respondedValue)){
                Hashtable object = (Hashtable) HttpDataWraper.getObject(respondedValue);
                this.respondedValue =  object ;
            }
        }
        catch (Exception e){ LiveChatUtil.log(e); }

        // The META column feeds the attachment, not metaInfo; the message metadata comes from
        // MSGMETA further down.
        String metaStr = cursor.getString(cursor.getColumnIndex("META"));
        try {
            if(!TextUtils.isEmpty(metaStr))
            {
                Hashtable hashtable =  (Hashtable) HttpDataWraper.getObject(metaStr);
                if(hashtable != null)
                {
                    attachment = new SalesIQMessageAttachment(hashtable);
                }
            }
        } catch (Exception e) { LiveChatUtil.log(e); }

        String msgMetaStr = cursor.getString(cursor.getColumnIndex("MSGMETA"));
        try {
            if(!TextUtils.isEmpty(msgMetaStr))
            {
                Hashtable msgMeta =  (Hashtable) HttpDataWraper.getObject(msgMetaStr);
                if(msgMeta != null)
                {
                    metaInfo = new SalesIQMessageMeta(msgMeta);
                }
            }
        } catch (Exception e) { LiveChatUtil.log(e); }
    }
    /**
     * id keeps its default of -1 here; every other field, including null references, is stored
     * exactly as given.
     */
    public SalesIQMessage(String convID,String chid, String sender, String dname, String msgid, long stime, long ctime, int mtype, String text, int status, boolean is_bot, Hashtable respondedValue, SalesIQMessageAttachment attachment, SalesIQMessageMeta meta) {
        this.convID = convID;
        this.chid = chid;
        this.sender = sender;
        this.dname = dname;
        this.msgid = msgid;
        this.stime = stime;
        this.ctime = ctime;
        this.mtype = mtype;
        this.text = text;
        this.status = status;
        this.is_bot = is_bot;
        this.respondedValue = respondedValue;
        this.attachment = attachment;
        this.metaInfo = meta;
    }

    public String getChid() {
        return chid;
    }
    public String getConvID() {return convID;}

    public void setChid(String chid) {
        this.chid = chid;
    }
    public void setConvID(String convID) {this.convID = convID;}

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public long getStime() {
        return stime;
    }

    public void setStime(long stime) {
        this.stime = stime;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SalesIQMessageAttachment getAttachmentInfo() {
        return attachment;
    }

    public int getID() {return id;}
    public boolean isBot() {
        return is_bot;
    }
    public Hashtable getRespondedValue() {
        return respondedValue;
    }
    public void setRespondedValue(Hashtable respondedValue) {
        this.respondedValue = respondedValue;
    }
    public void setAttachmentInfo(SalesIQMessageAttachment attachment) {
        this.attachment = attachment;
    }
    public SalesIQMessageMeta getMetaInfo() {
        return metaInfo;
    }
    public void setMetaInfo(SalesIQMessageMeta metaInfo) {
        this.metaInfo = metaInfo;
    }
    /**
     * True only for bot messages whose metadata has an input card with a non-null type; a missing
     * meta or card at any level returns false instead of throwing.
     */
    public boolean isInputCard(){
        if(isBot()) {
            SalesIQMessageMeta meta = getMetaInfo();
            if(meta != null && meta.getInputCard() != null && meta.getInputCard().getType() != null){
                return true;
            }
        }
        return false;
    }
    /**
     * Unlike isInputCard, this does not require a bot sender; it needs metadata, isFormMsg()
     * returning true and a non-null suggestions list.
     */
    public boolean isFormDepartment(){
        SalesIQMessageMeta meta = getMetaInfo();
        if(meta != null && meta.isFormMsg() && meta.getSuggestions() != null){
            return true;
        }
        return false;
    }
}
