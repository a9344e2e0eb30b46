/*
 * Describes what a message carries besides its text: a shared file with its preview, dimensions
 * and size, a rating with an optional message, and operator, user-list and transfer details. It
 * can be built from file fields, from a rating pair, or from a metadata Hashtable, which is how
 * SalesIQMessage restores it from its stored META column. toString turns the non-default fields
 * back into a Hashtable and serializes it through HttpDataWraper.getString, giving text that the
 * map constructor can read again.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class SalesIQMessageAttachment {

    private String content;
    private String blurimg;
    private Hashtable dim;
    private long size;
    private String fName;
    private String url;
    private String fileId;
    private String mode;
    private Hashtable opruser;
    private Hashtable userlist;
    private Hashtable transferdetails;
    private int rating;
    private String ratingmessage;
    private boolean hideemailview = false;
    private long msg_time;
    private String type;
    private long userid;
    private String comment;

    /**
     * Used for file messages; rating, mode, fileId and the user and transfer maps stay at their
     * defaults.
     */
    public SalesIQMessageAttachment(String content, String blurimg, Hashtable dim, long size, String fName, String url, long msg_time) {
        this.content = content;
        this.blurimg = blurimg;
        this.dim = dim;
        this.size = size;
        this.fName = fName;
        this.url = url;
        this.msg_time = msg_time;
    }
    /**
     * Used for rating messages; every file field stays null or zero.
     */
    public SalesIQMessageAttachment(int rating, String ratingmessage) {
        this.rating = rating;
        this.ratingmessage = ratingmessage;
    }
    /**
     * Each field is set only if its key is present, so absent keys keep the Java defaults (null,
     * 0, false); scalar values go through LiveChatUtil converters, while the nested maps are cast
     * and kept as the same Hashtable instances.
     */
    public SalesIQMessageAttachment(Hashtable htMeta){
        if(htMeta.containsKey("mode")){
            mode = LiveChatUtil.getString(htMeta.get("mode"));
        }
        if(htMeta.containsKey("fileId")){
            fileId = LiveChatUtil.getString(htMeta.get("fileId"));
        }
        if(htMeta.containsKey("content")){
            content = LiveChatUtil.getString(htMeta.get("content"));
        }
        if(htMeta.containsKey("blurimg")){
            blurimg = LiveChatUtil.getString(htMeta.get("blurimg"));
        }
        if(htMeta.containsKey("size")){
            size = LiveChatUtil.getLong(htMeta.get("size"));
        }
        if(htMeta.containsKey("fName")){
            fName = LiveChatUtil.getString(htMeta.get("fName"));
        }
        if(htMeta.containsKey("url")){
            url = LiveChatUtil.getString(htMeta.get("url"));
        }
        if(htMeta.containsKey("dim")){
            // A direct cast, so a dim value of any type other than Hashtable throws
            // ClassCastException out of the constructor.
            dim = (Hashtable) htMeta.get("dim");
        }
        if(htMeta.containsKey("opruser")){
            opruser = (Hashtable) htMeta.get("opruser");
        }
        if (htMeta.containsKey("userlist")) {
            userlist = (Hashtable) htMeta.get("userlist");
        }
        if (htMeta.containsKey("transferdetails")) {
            transferdetails = (Hashtable) htMeta.get("transferdetails");
        }
        if(htMeta.containsKey("hideemailview")){
            hideemailview = LiveChatUtil.getBoolean(htMeta.get("hideemailview"));
        }
        if(htMeta.containsKey("ratingmessage")){
            ratingmessage = LiveChatUtil.getString(htMeta.get("ratingmessage"));
        }
        if(htMeta.containsKey("rating")){
            rating = LiveChatUtil.getInteger(htMeta.get("rating"));
        }
        if(htMeta.containsKey("msg_time")){
            msg_time = LiveChatUtil.getLong(htMeta.get("msg_time"));
        }
        if(htMeta.containsKey("userid")){
            userid = LiveChatUtil.getLong(htMeta.get("userid"));
        }
        if(htMeta.containsKey("type")){
            type = LiveChatUtil.getString(htMeta.get("type"));
        }
        if(htMeta.containsKey("comment")){
            comment = LiveChatUtil.getString(htMeta.get("comment"));
        }
    }

    public String getFileId() {
        return fileId;
    }

    public String getContent() {
        return content;
    }

    public String getBlurimg() {
        return blurimg;
    }

    public Hashtable getDim() {
        return dim;
    }

    public long getSize() {
        return size;
    }

    public String getfName() {
        return fName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Hashtable getOpruser() {
        return opruser;
    }

    public Hashtable getUserlist() {
        return userlist;
    }

    public Hashtable getTransferdetails() {
        return transferdetails;
    }

    public String getMode() {
        return mode;
    }
    public int getRating(){
        return rating;
    }
    public String getRatingmessage(){
        return ratingmessage;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRatingmessage(String ratingmessage) {
        this.ratingmessage = ratingmessage;
    }

    public boolean isHideEmailView(){ return hideemailview;}
    public void setHideEmailView(boolean hideemailview){ this.hideemailview = hideemailview;}
    public long getMsgTime(){
        return msg_time;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
    public void setUserid(long userid) {
        this.userid = userid;
    }
    public long getUserid(){
        return userid;
    }
    public String getComment(){
        return comment;
    }

    @Override
    public String toString()
    {
        return HttpDataWraper.getString(toHashTable());
    }
    /**
     * Only fields that differ from their defaults are written, which keeps nulls away from
     * Hashtable.put and keeps the string short. For example, an attachment built with rating 4 and
     * message Good yields just a rating and a ratingmessage entry. A numeric field holding 0, such
     * as size, is therefore omitted, and the map constructor restores 0 when the key is missing,
     * so the round trip still matches.
     */
    private Hashtable toHashTable()
    {
        Hashtable htObj = new Hashtable();
        if(fileId != null)
        {
            htObj.put("fileId", fileId);
        }

        if(content != null)
        {
            htObj.put("content", content);
        }

        if(blurimg != null)
        {
            htObj.put("blurimg", blurimg);
        }
        if(size != 0)
        {
            htObj.put("size", size);
        }

        if(fName != null)
        {
            htObj.put("fName", fName);
        }

        if(url != null)
        {
            htObj.put("url", url);
        }

        if(dim != null)
        {
            htObj.put("dim", dim);
        }
        if(opruser != null)
        {
            htObj.put("opruser", opruser);
        }
        if(userlist != null)
        {
            htObj.put("userlist", userlist);
        }
        if(transferdetails != null)
        {
            htObj.put("transferdetails", transferdetails);
        }
        if(mode != null)
        {
            htObj.put("mode", mode);
        }
        // A rating of 0 counts as no rating, so an attachment built with new
        // SalesIQMessageAttachment(0, text) serializes only its ratingmessage.
        if(rating != 0)
        {
            htObj.put("rating", rating);
        }
        if(ratingmessage != null)
        {
            htObj.put("ratingmessage", ratingmessage);
        }
        // hideemailview is written only when true; false is the default the map constructor
        // restores when the key is missing.
        if(hideemailview != false)
        {
            htObj.put("hideemailview", hideemailview);
        }
        if(msg_time != 0)
        {
            htObj.put("msg_time", msg_time);
        }
        if(userid != 0)
        {
            htObj.put("userid", userid);
        }
        if(type != null){
            htObj.put("type", type);
        }
        if(comment != null){
            htObj.put("comment", comment);
        }
        return htObj;
    }
}
