/*
 * Static entry points for ticket, thread, comment, template, form-rule and attachment operations.
 * Each method returns silently when ZohoDeskAPIImpl.checkInit() fails, leaving the callback
 * uncalled. Otherwise it delegates to the ticketsAPIRepository of the ZohoDeskAPIImpl instance.
 * Methods that send a body take it as a HashMap<String, Object> and turn it into JSON with
 * APIProviderUtil.convertToJson before delegating, while read methods pass only IDs and the query
 * map. The repository performs the request and reports through the supplied callback.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.io.File;
import java.util.HashMap;

public class ZDPortalTicketsAPI {

    /**
     * The JSON conversion runs only after the init check passes, so an uninitialized SDK never
     * builds the body. In the call to addTicketComment the body comes before ticketId, and
     * isPublic is forwarded last.
     */
    public static void addComment(ZDPortalCallback.TicketCommentCallback callback, String ticketId, HashMap<String, Object> commentData, HashMap<String, String> paramsHashMap, boolean isPublic) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.addTicketComment(callback, APIProviderUtil.convertToJson(commentData), ticketId, paramsHashMap, isPublic);
    }


    /**
     * threadData becomes the JSON body for createThread, and ticketId follows it, reversing this
     * method's parameter order.
     */
    public static void addThread(ZDPortalCallback.ThreadDetailsCallback callback, String ticketId, HashMap<String, Object> threadData, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.createThread(callback, APIProviderUtil.convertToJson(threadData), ticketId, paramsHashMap);
    }


    /**
     * Guest tickets use their own repository method and callback type, separate from createTicket,
     * though the body is built the same way.
     */
    public static void createGuestTicket(ZDPortalCallback.CreateGuestTicketCallback callback, HashMap<String, Object> ticketData, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.createGuestTicket(callback, APIProviderUtil.convertToJson(ticketData), paramsHashMap);
    }


    public static void createTicket(ZDPortalCallback.CreateTicketCallback callback, HashMap<String, Object> ticketData, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.createTicket(callback, APIProviderUtil.convertToJson(ticketData), paramsHashMap);
    }


    /**
     * Deletion sends no body; ticketId and commentId go to deleteComment in that order.
     */
    public static void deleteTicketComment(ZDPortalCallback.CommentDeleteCallback callback, String ticketId, String commentId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.deleteComment(callback, ticketId, commentId, paramsHashMap);
    }


    /**
     * Comment attachments go through downloadAttachment, while thread attachments below use
     * downloadAttachmentBytes. The two calls are not interchangeable, even though their arguments
     * line up.
     */
    public static void downloadTicketCommentAttachment(ZDPortalCallback.DownloadAttachmentCallback callback, String fileName, String commentId, String attachmentId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.downloadAttachment(callback, fileName, commentId, attachmentId, paramsHashMap);
    }


    public static void downloadTicketThreadAttachment(ZDPortalCallback.DownloadAttachmentCallback callback, String fileName, String threadId, String attachmentId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.downloadAttachmentBytes(callback, fileName, threadId, attachmentId, paramsHashMap);
    }


    /**
     * Layout rules and validation rules are fetched through separate repository methods, and each
     * is driven only by the query map.
     */
    public static void getLayoutRules(ZDPortalCallback.LayoutRulesCallback callback, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getLayoutRules(callback, paramsHashMap);
    }


    public static void getTemplateDetails(ZDPortalCallback.TemplatesDetailsCallback callback, String templateId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTemplateDetails(callback, templateId, paramsHashMap);
    }


    public static void getTemplatesList(ZDPortalCallback.TemplatesListCallback callback, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTemplatesList(callback, paramsHashMap);
    }


    public static void getThreadDetails(ZDPortalCallback.ThreadDetailsCallback callback, String ticketId, String threadId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getThreadDetails(callback, ticketId, threadId, paramsHashMap);
    }


    /**
     * isTicketOpen is forwarded to getTicketConversation as given; nothing here derives it from
     * the ticket.
     */
    public static void getTicketConversation(ZDPortalCallback.TicketConversationCallback callback, String ticketId, HashMap<String, String> paramsHashMap, boolean isTicketOpen) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTicketConversation(callback, ticketId, paramsHashMap, isTicketOpen);
    }


    public static void getTicketDetails(ZDPortalCallback.TicketDetailsCallback callback, String ticketId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTicketDetails(callback, ticketId, paramsHashMap);
    }


    /**
     * departmentId comes last here and is also passed last to getTicketFields.
     */
    public static void getTicketFields(ZDPortalCallback.TicketFieldsCallback callback, HashMap<String, String> paramsHashMap, String departmentId) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTicketFields(callback, paramsHashMap, departmentId);
    }


    public static void getTicketForm(ZDPortalCallback.TicketFormCallback callback, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTicketForm(callback, paramsHashMap);
    }


    public static void getTicketThreads(ZDPortalCallback.ThreadsCallback callback, String ticketId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getThreads(callback, ticketId, paramsHashMap);
    }


    /**
     * No ticket ID is taken, so any selection of tickets has to come from entries in
     * paramsHashMap.
     */
    public static void getTicketsList(ZDPortalCallback.TicketsCallback callback, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getTickets(callback, paramsHashMap);
    }


    public static void getValidationRules(ZDPortalCallback.ValidationRulesCallback callback, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.getValidationRules(callback, paramsHashMap);
    }


    /**
     * data becomes the JSON body and is passed first to updateTicketComment, ahead of ticketId and
     * commentId, with isTicketOpen forwarded last.
     */
    public static void updateComment(ZDPortalCallback.TicketCommentCallback callback, String ticketId, String commentId, HashMap<String, Object> data, HashMap<String, String> paramsHashMap, boolean isTicketOpen) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.updateTicketComment(callback, APIProviderUtil.convertToJson(data), ticketId, commentId, paramsHashMap, isTicketOpen);
    }


    /**
     * updateData is converted to JSON and placed before ticketId and threadId when calling
     * updateThreadDetails.
     */
    public static void updateThread(ZDPortalCallback.ThreadDetailsCallback callback, String ticketId, String threadId, HashMap<String, Object> updateData, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.updateThreadDetails(callback, APIProviderUtil.convertToJson(updateData), ticketId, threadId, paramsHashMap);
    }


    /**
     * The JSON body goes first to updateTicketDetails, then ticketId. The result comes back
     * through a TicketDetailsCallback, the same callback type getTicketDetails uses.
     */
    public static void updateTicket(ZDPortalCallback.TicketDetailsCallback callback, String ticketId, HashMap<String, Object> data, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.updateTicketDetails(callback, APIProviderUtil.convertToJson(data), ticketId, paramsHashMap);
    }


    /**
     * The File is passed as is, with no JSON conversion; reading and sending it are left to the
     * repository's uploadAttachment.
     */
    public static void uploadAttachment(ZDPortalCallback.UploadAttachmentCallback callback, File file, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().ticketsAPIRepository.uploadAttachment(callback, file, paramsHashMap);
    }
}
