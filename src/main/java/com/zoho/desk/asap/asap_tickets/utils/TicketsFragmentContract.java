/*
 * Declares the callbacks that tie the ticket list and details screens to their hosting activity
 * and adapters. The activity contracts report clicks and changes to tickets, comments and threads,
 * and the adapter contract carries reply, delete, thread, draft and priority requests from list
 * rows back to the fragment. Only scrollThread has a body, and it reaches into the implementing
 * activity's views.
 */
package com.zoho.desk.asap.asap_tickets.utils;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

import java.util.List;

/**
 * Contracts between the ticket fragments, their adapters and the hosting activity.
 */
public interface TicketsFragmentContract {

    interface ListFragmentActivityContract {
        void onTicketListItemClicked(TicketEntity ticket);
    }

    interface DetailsActivityContract {
        void onTicketCommentAdded();

        void onTicketCommentDeleted();

        void onTicketCommentEdited();

        void onThreadAdded();

        void onTicketUpdated();

        // Brings the conversation row at this adapter position into view
        default void scrollThread(int position) {
            // The cast means only an Activity can use this default; any other implementer gets a
            // ClassCastException.
            RecyclerView conversationList = ((Activity) this).findViewById(R.id.ticets_conversation_list);
            // findViewById gives null when the current layout has no conversation list, and then
            // nothing scrolls.
            if (conversationList != null) {
                conversationList.smoothScrollToPosition(position);
            }
        }
    }

    interface ListFragmentAdapterContract {
        void callReply(int conversationType, int eventType);

        void callReply(TicketConversationEntity conversation, int conversationType, int eventType, int position);

        void deleteComment(String ticketId, String commentId, int position);

        void getThread(int position, int type, String ticketId, String threadId);

        void sendDraft(String ticketId, String threadId, String message, List<ASAPAttachment> attachments, int position);

        void updatePriority(String ticketId, String priority, TextView priorityView);
    }
}
