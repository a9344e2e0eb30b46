/*
 * Shows chat conversations in a RecyclerView, one row per chat. The view holder gets
 * ConversationFragment's click listener when it is created and renders the chat at its position
 * when bound. syncConversation swaps in a new list and redraws every row.
 */
package com.zoho.livechat.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.adapters.viewholder.ConversationViewHolder;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;

import java.util.ArrayList;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationViewHolder> {
    private ArrayList<SalesIQChat> salesIQChats;
    private ConversationFragment.ConversationClickListener clickListener;

    public ConversationAdapter(ArrayList<SalesIQChat> salesIQChats, ConversationFragment.ConversationClickListener clickListener) {
        this.salesIQChats = salesIQChats;
        this.clickListener = clickListener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ConversationViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.siq_item_conversation, viewGroup, false), clickListener);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        holder.render(salesIQChats.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never indexes it.
        return (salesIQChats != null ? salesIQChats.size() : 0);
    }

    /**
     * Replaces the list reference outright with no diff, so every visible row is bound again.
     */
    public void syncConversation(ArrayList<SalesIQChat> salesIQChats) {
        this.salesIQChats = salesIQChats;
        notifyDataSetChanged();
    }
}
