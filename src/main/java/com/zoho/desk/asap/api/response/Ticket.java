/*
 * Represents one ticket as Gson reads it from JSON: id and number, subject and description,
 * status, priority, several time strings, the users who created, modified or are assigned to it,
 * and a map of custom field values under the "cf" key. Times, dates and counts are all kept as raw
 * strings, so parsing them is left to callers. Getters and setters copy references only, so a map
 * or list taken from a getter is the live field.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("all")
public class Ticket {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    /**
     * Primitive, so it reads false when the JSON omits "hasBlueprint" and can never hold null.
     */
    @SerializedName("hasBlueprint")
    @Expose
    private boolean hasBlueprint;

    @SerializedName("ticketNumber")
    @Expose
    private String ticketNumber;

    @SerializedName("subject")
    @Expose
    private String subject;

    @SerializedName("departmentId")
    @Expose
    private String departmentId;

    @SerializedName("channel")
    @Expose
    private String channel;

    @SerializedName("createdTime")
    @Expose
    private String createdTime;

    /**
     * modifiedBy, creator and assignee hold nested JSON objects that Gson decodes into ASAPUser,
     * not plain id strings.
     */
    @SerializedName("modifiedBy")
    @Expose
    private ASAPUser modifiedBy;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("creator")
    @Expose
    private ASAPUser creator;

    @SerializedName("cf")
    @Expose
    private Map<String, String> customFields;

    /**
     * Counts are strings, so arithmetic needs Integer.parseInt, which throws NumberFormatException
     * on null or non-numeric text.
     */
    @SerializedName("threadCount")
    @Expose
    private String threadCount;

    @SerializedName("commentCount")
    @Expose
    private String commentCount;

    @SerializedName("assignee")
    @Expose
    private ASAPUser assignee;

    /**
     * These explicit null initializers equal Java's default, so each of these getters returns null
     * when the JSON leaves its key out.
     */
    @SerializedName("dueDate")
    @Expose
    private String dueDate=null;

    @SerializedName("onholdTime")
    @Expose
    private String onholdTime=null;

    @SerializedName("description")
    @Expose
    private String description=null;

    @SerializedName("resolution")
    @Expose
    private String resolution=null;

    @SerializedName("closedTime")
    @Expose
    private String closedTime=null;

    @SerializedName("responseDueDate")
    @Expose
    private String responseDueDate=null;

    @SerializedName("productId")
    @Expose
    private String productId=null;

    /**
     * Unlike the fields around it, this starts as an empty list, so getSecondaryContacts returns
     * an empty list, not null, when the JSON omits the key. A JSON null still replaces it with
     * null.
     */
    @SerializedName("secondaryContacts")
    @Expose
    private ArrayList<String> secondaryContacts = new ArrayList<>();

    @SerializedName("classification")
    @Expose
    private String classification=null;

    @SerializedName("priority")
    @Expose
    private String priority=null;

    @SerializedName("phone")
    @Expose
    private String phone=null;

    @SerializedName("teamId")
    @Expose
    private String teamId=null;

    @SerializedName("category")
    @Expose
    private String category=null;

    public ASAPUser getAssignee() {
        return assignee;
    }

    public String getCategory() {
        return category;
    }
    
    /**
     * Returns the same map as getCustomFields. Both hand back the field itself, so a put through
     * either one is seen by the other and by any later Gson serialization of this ticket.
     */
    public Map<String, String> getCf() {
        return customFields;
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

    public String getCreatedTime() {
        return createdTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    public Map<String, String> getCustomFields() {
        return customFields;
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

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getOnholdTime() {
        return onholdTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPriority() {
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

    public ArrayList<String> getSecondaryContacts() {
        return secondaryContacts;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public boolean hasBluePrint() {
        return hasBlueprint;
    }

    /**
     * Despite its has- prefix, this assigns the flag. It is a different method from the getter
     * hasBluePrint() because Java names are case-sensitive.
     */
    public void hasBlueprint(boolean hasBlueprint) {
        this.hasBlueprint = hasBlueprint;
    }

    public void setAssignee(ASAPUser assignee) {
        this.assignee = assignee;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Replaces the whole map reference, so a null argument makes both getCf and getCustomFields
     * return null.
     */
    public void setCf(Map<String, String> customFields) {
        this.customFields = customFields;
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

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(ASAPUser creator) {
        this.creator = creator;
    }

    /**
     * Writes the same field as setCf, so whichever of the two runs last wins.
     */
    public void setCustomFields(Map<String, String> customFields) {
        this.customFields = customFields;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedBy(ASAPUser modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setOnholdTime(String onholdTime) {
        this.onholdTime = onholdTime;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getSecondaryContacts.
     */
    public void setSecondaryContacts(ArrayList<String> secondaryContacts) {
        this.secondaryContacts = secondaryContacts;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }
}
