/*
 * Handles taps on a thread row's drop-down icon. A draft opens the popup menu that the adapter
 * filled with edit and send-draft items. Any other thread goes straight to the contract's reply
 * call with 0, 0 and the row position, and nothing happens when no contract is set.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

final class ThreadClickListener implements View.OnClickListener {
    final TicketConversationEntity conversation;
    final TicketThreadEntity thread;
    final int position;
    final TicketDetailsAdapter adapter;
    final PopupMenu menu;

    ThreadClickListener(TicketDetailsAdapter adapter, TicketThreadEntity thread, PopupMenu menu, TicketConversationEntity conversation, int position) {
        this.adapter = adapter;
        this.thread = thread;
        this.menu = menu;
        this.conversation = conversation;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (thread.isDraft()) {
            menu.show();
        } else {
            if (adapter.listContract != null) {
                adapter.listContract.callReply(conversation, 0, 0, position);
            }
        }
    }
}
