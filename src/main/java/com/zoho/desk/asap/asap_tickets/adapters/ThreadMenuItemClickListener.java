/*
 * Carries out a pick from a draft thread's popup menu. Edit hands the conversation to the reply
 * flow with the flags 0 and 1. Send-draft passes the ticket id and the thread's id, content and
 * attachments to the contract, together with the row position.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

final class ThreadMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final TicketConversationEntity conversation;
    final int position;
    final TicketThreadEntity thread;
    final TicketDetailsAdapter adapter;

    ThreadMenuItemClickListener(TicketDetailsAdapter adapter, TicketConversationEntity conversation, int position, TicketThreadEntity thread) {
        this.adapter = adapter;
        this.conversation = conversation;
        this.position = position;
        this.thread = thread;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.edit) {
            if (adapter.listContract != null) {
                adapter.listContract.callReply(conversation, 0, 1, position);
            }
        } else if (menuItem.getItemId() == R.id.sendDraft) {
            if (adapter.listContract != null) {
                // Reads the adapter's ticket at click time, so a ticket must be set. Without a
                // contract, both items do nothing but still count as handled.
                adapter.listContract.sendDraft(adapter.ticket.getId(), ((TicketThreadEntity) thread).getId(), thread.getContent(), thread.getAttachments(), position);
            }
        }
        return true;
    }
}
