package com.zoho.desk.asap.asap_tickets.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

public class TicketDetailsViewModel extends ViewModel {

    public TicketRepository ticketRepository;
    private LiveData<TicketEntity> ticketLiveData;

    public TicketDetailsViewModel() {
    }

    public final LiveData<TicketEntity> getTicket(String ticketId) {
        if (ticketLiveData == null) {
            ticketLiveData = ticketRepository.getTicket(ticketId);
        }
        return ticketLiveData;
    }

    public final LiveData<DeskModelWrapper<TicketThreadEntity>> getThread(String ticketId, String ticketStatus) {
        return ticketRepository.getThread(ticketId, ticketStatus);
    }
}
