/*
 * Sends a new thread, a new comment or an edited comment of a ticket to the portal API and
 * publishes the outcome as LiveData. Each public method creates its own MutableLiveData, starts
 * the API call with a payload built from the typed text and the uploaded attachments, and returns
 * the LiveData at once, before the API answers. On success the response is converted into an
 * entity, saved in ticketsDatabase as part of that ticket's conversation, and then published. On
 * failure the exception is published in the same wrapper type, so an observer checks getException
 * before getData.
 */
package com.zoho.desk.asap.asap_tickets.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class TicketReplyViewModel extends ViewModel {

    /**
     * Assigned by the owner of this view model. The success paths save through it in store, so it
     * has to be non-null by the time any success callback runs.
     */
    public DeskTicketsDatabase ticketsDatabase;

    // Keeps the new thread or comment in the stored conversation of the ticket
    private void store(String ticketId, TicketConversationEntity conversation) {
        // saveConversations takes a list, so the single new thread or comment is wrapped in a
        // one-item list.
        ArrayList<TicketConversationEntity> conversations = new ArrayList<>();
        conversations.add(conversation);
        ticketsDatabase.saveConversations(ticketId, 0, conversations);
    }

    /**
     * The returned LiveData receives exactly one wrapper. It holds either the new thread entity,
     * already saved locally, or the exception from the API.
     */
    public final LiveData<DeskModelWrapper<TicketThreadEntity>> addThread(final String ticketId, String content, HashMap<Integer, ASAPAttachmentUploadResponse> attachments) {
        final MutableLiveData<DeskModelWrapper<TicketThreadEntity>> data = new MutableLiveData<>();
        final DeskModelWrapper<TicketThreadEntity> wrapper = new DeskModelWrapper<>();
        ZDPortalTicketsAPI.addThread(new ZDPortalCallback.ThreadDetailsCallback() {
            @Override
            public void onThreadDetailsCallback(TicketThread ticketThread) {
                TicketThreadEntity thread = TicketRepository.toThreadEntity(ticketThread);
                store(ticketId, thread);
                wrapper.setData(thread);
                // LiveData.setValue may only be called on the main thread, so this path relies on
                // the success callback arriving there. The exception path uses postValue, which
                // can be called from any thread and delivers the value on the main thread.
                data.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                data.postValue(wrapper);
            }
        }, ticketId, TicketFieldsManager.buildUploadPayload(content, attachments, 2), null);
        return data;
    }

    /**
     * Shared by addComment and updateComment. Each call builds a new callback with its own
     * wrapper, so two requests in flight never publish into each other's LiveData.
     */
    private ZDPortalCallback.TicketCommentCallback commentCallback(final String ticketId, final MutableLiveData<DeskModelWrapper<TicketCommentEntity>> data) {
        final DeskModelWrapper<TicketCommentEntity> wrapper = new DeskModelWrapper<>();
        return new ZDPortalCallback.TicketCommentCallback() {
            @Override
            public void onTicketComment(TicketComment ticketComment) {
                TicketCommentEntity comment = TicketRepository.toCommentEntity(ticketComment);
                // Stored into the same conversation as threads, through the same store method used
                // by addThread.
                store(ticketId, comment);
                wrapper.setData(comment);
                data.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                data.postValue(wrapper);
            }
        };
    }

    /**
     * Uses the shared comment callback, so a new comment is saved locally before the observer sees
     * it.
     */
    public final LiveData<DeskModelWrapper<TicketCommentEntity>> addComment(String ticketId, String content, HashMap<Integer, ASAPAttachmentUploadResponse> attachments) {
        MutableLiveData<DeskModelWrapper<TicketCommentEntity>> data = new MutableLiveData<>();
        ZDPortalTicketsAPI.addComment(commentCallback(ticketId, data), ticketId, TicketFieldsManager.buildUploadPayload(content, attachments, 1), null, true);
        return data;
    }

    /**
     * Goes through the same callback as addComment, so the edited comment from the response is
     * saved through store in the same way as a new one.
     */
    public final LiveData<DeskModelWrapper<TicketCommentEntity>> updateComment(String ticketId, String commentId, String content, HashMap<Integer, ASAPAttachmentUploadResponse> attachments) {
        MutableLiveData<DeskModelWrapper<TicketCommentEntity>> data = new MutableLiveData<>();
        ZDPortalTicketsAPI.updateComment(commentCallback(ticketId, data), ticketId, commentId, TicketFieldsManager.buildUploadPayload(content, attachments, 1), null, true);
        return data;
    }
}
