/*
 * Turns a pick from a comment's popup menu into a call on the adapter's list contract: delete asks
 * for the comment to be removed, and edit reopens it in the reply flow with the flags 1 and 1. It
 * reads the ticket and contract from the adapter at click time, not at bind time.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;

final class CommentMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final TicketConversationEntity conversation;
    final int position;
    final TicketCommentEntity comment;
    final TicketDetailsAdapter adapter;

    CommentMenuItemClickListener(TicketDetailsAdapter adapter, TicketCommentEntity comment, int position, TicketConversationEntity conversation) {
        this.adapter = adapter;
        this.comment = comment;
        this.position = position;
        this.conversation = conversation;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.delete) {
            if (adapter.listContract != null) {
                // Needs a ticket set on the adapter. position is the adapter row, so subtracting
                // one drops the header row: row 1 becomes list index 0.
                adapter.listContract.deleteComment(adapter.ticket.getId(), comment.getId(), position - 1);
            }
        } else if (menuItem.getItemId() == R.id.edit) {
            if (adapter.listContract != null) {
                adapter.listContract.callReply(conversation, 1, 1, position);
            }
        }
        // Returns true even when no contract is set, so the menu treats every pick as handled.
        return true;
    }
}
