/*
 * Holds one ticket's data as plain fields, mostly strings, with no Gson annotations. The assignee,
 * the last modifier and the creator are each kept both as an ASAPUser and as flat fields; the
 * assignee and the modifier have an id, a name and a photo URL, while the creator has only a name
 * and a photo URL. A getter for a flat field copies that value from the user object when its own
 * field is null or empty, then keeps it. The user getters return their fields unchanged and never
 * rebuild a user from the flat fields, so they can return null. getPriority also substitutes a
 * default when no priority is set.
 */
package com.zoho.desk.asap.asap_tickets.entities;

import android.text.TextUtils;

import com.zoho.desk.asap.api.response.ASAPUser;

public class TicketEntity {

    private String id;

    private String subject;

    private String status;

    private String priority;

    private String modifiedTime;

    private String createdTime;

    private String closedTime;

    private String contactId;

    private String departmentId;

    private String assigneeId;

    /**
     * Flat copy of assignee's name, filled lazily by getAssigneeName when empty.
     */
    private String assigneeName;

    private String assigneePhotoURL;

    /**
     * Source for the three assignee flat fields; it is only read from, never built from them.
     */
    private ASAPUser assignee;

    private String productId;

    private String description;

    private String resolution;

    private String channel;

    private String phone;

    private String category;

    private String dueDate;

    private String ticketNumber;

    private String email;

    private String classification;

    /**
     * Counts are held as strings, not numbers, so callers must parse them.
     */
    private String commentCount;

    private String threadCount;

    private String responseDueDate;

    private String modifiedByUserID;

    private String modifiedByUserName;

    private String modifiedByUserPhotoURL;

    private ASAPUser modifiedBy;

    private String creatorName;

    private String creatorPhotoURL;

    private ASAPUser creator;

    /**
     * False unless setHasBlueprint is called.
     */
    private boolean hasBlueprint;

    /**
     * Defaults to 0 until setRowId is called.
     */
    private int rowId;

    /**
     * Returns the stored object only; unlike getCommenter in the comment entity, it does not
     * create a user from assigneeName or assigneePhotoURL, so it returns null when none was set.
     */
    public ASAPUser getAssignee() {
        return assignee;
    }

    /**
     * Fills the id from assignee only when the flat id is null or empty, then caches it; a later
     * setAssignee with another user does not replace an id already cached.
     */
    public String getAssigneeId() {
        if(TextUtils.isEmpty(assigneeId) && assignee!=null){
            assigneeId = assignee.getId();
        }
        return assigneeId;
    }

    public String getAssigneeName() {
        if(TextUtils.isEmpty(assigneeName) && assignee!=null){
            assigneeName = assignee.getName();
        }
        return assigneeName;
    }

    public String getAssigneePhotoURL() {
        if(TextUtils.isEmpty(assigneePhotoURL) && assignee != null){
            assigneePhotoURL = assignee.getPhotoURL();
        }
        return assigneePhotoURL;
    }

    public String getCategory() {
        return category;
    }

    public String getChannel() {
        return channel;
    }

    public String getClassification() {
        return classification;
    }

    public String getClosedTime() {
        return closedTime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContactId() {
        return contactId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    /**
     * The creator has no flat id field, so only its name and photo URL are derived this way.
     */
    public String getCreatorName() {
        if(TextUtils.isEmpty(creatorName) && creator != null){
            creatorName = creator.getName();
        }
        return creatorName;
    }

    public String getCreatorPhotoURL() {
        if(TextUtils.isEmpty(creatorPhotoURL) && creator!=null){
            creatorPhotoURL = creator.getPhotoURL();
        }
        return creatorPhotoURL;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDescription() {
        return description;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public ASAPUser getModifiedBy() {
        return modifiedBy;
    }

    /**
     * Same lazy copy as the assignee getters, using modifiedBy as the source; for example, an
     * empty ID and a modifiedBy whose getId returns "7" gives "7", which is then stored.
     */
    public String getModifiedByUserID() {
        if(TextUtils.isEmpty(modifiedByUserID) && modifiedBy !=null){
            modifiedByUserID = modifiedBy.getId();
        }
        return modifiedByUserID;
    }

    public String getModifiedByUserName() {
        if(TextUtils.isEmpty(modifiedByUserName) && modifiedBy!=null){
            modifiedByUserName = modifiedBy.getName();
        }
        return modifiedByUserName;
    }

    public String getModifiedByUserPhotoURL() {
        if(TextUtils.isEmpty(modifiedByUserPhotoURL) && modifiedBy!=null){
            modifiedByUserPhotoURL = modifiedBy.getPhotoURL();
        }
        return modifiedByUserPhotoURL;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Writes the default "-None-" into the field when the priority is null or empty, so reading it
     * changes the object's state; for example, after setPriority("") the first call stores and
     * returns "-None-".
     */
    public String getPriority() {
        if(TextUtils.isEmpty(priority)){
            priority = "-None-";
        }
        return priority;
    }

    public String getProductId() {
        return productId;
    }

    public String getResolution() {
        return resolution;
    }

    public String getResponseDueDate() {
        return responseDueDate;
    }

    public int getRowId() {
        return rowId;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public boolean isHasBlueprint() {
        return hasBlueprint;
    }

    /**
     * Only replaces the object; flat assignee fields that are already filled keep their earlier
     * values.
     */
    public void setAssignee(ASAPUser assignee) {
        this.assignee = assignee;
    }

    public void setAssigneeId(String assigneeId) {
        this.assigneeId = assigneeId;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setAssigneePhotoURL(String assigneePhotoURL) {
        this.assigneePhotoURL = assigneePhotoURL;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public void setClosedTime(String closedTime) {
        this.closedTime = closedTime;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(ASAPUser creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorPhotoURL(String creatorPhotoURL) {
        this.creatorPhotoURL = creatorPhotoURL;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasBlueprint(boolean hasBlueprint) {
        this.hasBlueprint = hasBlueprint;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * As with setAssignee, flat modifier fields that are already cached are not cleared.
     */
    public void setModifiedBy(ASAPUser modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedByUserID(String modifiedByUserID) {
        this.modifiedByUserID = modifiedByUserID;
    }

    public void setModifiedByUserName(String modifiedByUserName) {
        this.modifiedByUserName = modifiedByUserName;
    }

    public void setModifiedByUserPhotoURL(String modifiedByUserPhotoURL) {
        this.modifiedByUserPhotoURL = modifiedByUserPhotoURL;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Setting null or an empty string here makes the next getPriority return "-None-" again.
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResponseDueDate(String responseDueDate) {
        this.responseDueDate = responseDueDate;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
