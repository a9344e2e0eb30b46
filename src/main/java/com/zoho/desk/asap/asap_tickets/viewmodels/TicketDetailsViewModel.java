/*
 * Backs the ticket detail screen by passing requests for a ticket, its thread, and thread updates
 * to TicketRepository. ticketRepository is a public field that must be assigned before any call.
 * getTicket keeps the first LiveData it receives, so the screen stays bound to one ticket for the
 * life of the ViewModel.
 */
package com.zoho.desk.asap.asap_tickets.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;

import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.HashMap;

public class TicketDetailsViewModel extends ViewModel {

    public TicketRepository ticketRepository;
    private LiveData<TicketEntity> ticketLiveData;

    public TicketDetailsViewModel() {
    }

    /**
     * Only the first ticketId counts: later calls return the cached LiveData even if they pass a
     * different id.
     */
    public final LiveData<TicketEntity> getTicket(String ticketId) {
        if (ticketLiveData == null) {
            ticketLiveData = ticketRepository.getTicket(ticketId);
        }
        return ticketLiveData;
    }

    public final LiveData<DeskModelWrapper<TicketThreadEntity>> getThread(String ticketId, String ticketStatus) {
        return ticketRepository.getThread(ticketId, ticketStatus);
    }

    // Updates the draft thread with the edited content and attachments
    public final LiveData<DeskModelWrapper<TicketThreadEntity>> addThread(String ticketId, String threadId, String content, HashMap<Integer, ASAPAttachmentUploadResponse> attachments) {
        // TicketFieldsManager.buildUploadPayload merges the text and the uploaded attachments into
        // one payload, which updateThread sends for the given thread.
        return ticketRepository.updateThread(ticketId, threadId, TicketFieldsManager.buildUploadPayload(content, attachments, 2));
    }
}
