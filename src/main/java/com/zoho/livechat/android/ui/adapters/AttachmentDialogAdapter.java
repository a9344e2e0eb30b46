/*
 * Lists attachment choices as icon-and-title rows in a RecyclerView. Items are appended one at a
 * time with add and read back by position with get. A single DialogClickListener set from outside
 * receives the position of the clicked row. Each row's icon is tinted with the theme's attachment
 * icon color when it is bound.
 */
package com.zoho.livechat.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQAttachmentDialog;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;

public class AttachmentDialogAdapter extends RecyclerView.Adapter<AttachmentDialogAdapter.AttachmentDialogViewHolder> {
    private ArrayList<SalesIQAttachmentDialog> items;
    private DialogClickListener clickListener;

    public AttachmentDialogAdapter() {
        // Starts with an empty list, so add can be called right away, and the null check in
        // getItemCount never triggers.
        this.items = new ArrayList<>();
    }

    @Override
    public AttachmentDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachmentDialogViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_attachment_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(final AttachmentDialogViewHolder holder, int position) {
        final SalesIQAttachmentDialog item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.iconView.setImageDrawable(LiveChatUtil.changeDrawableColor(holder.itemView.getContext(),
                item.getIconResID(),
                ResourceUtil.getColorAttribute(holder.itemView.getContext(), R.attr.siq_chat_input_attachment_iconcolor)));
        // The listener is read at bind time, so rows bound before setDialogClickListener is called
        // get no click handler until they are bound again.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's current adapter position rather than the bind-time one.
                    // This can be NO_POSITION (-1) while the layout is being updated.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    class AttachmentDialogViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public AttachmentDialogViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.siq_attachment_dialog_image);
            titleView = itemView.findViewById(R.id.siq_attachment_dialog_text);
            titleView.setTypeface(DeviceConfig.getRegularFont());
        }
    }

    /**
     * Appends without notifying the RecyclerView, so rows added after the list is shown appear
     * only after a notify call.
     */
    public void add(SalesIQAttachmentDialog item) {
        items.add(item);
    }

    public SalesIQAttachmentDialog get(int pos) {
        return items.get(pos);
    }

    public void setDialogClickListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface DialogClickListener {
        void onItemClick(int position);
    }
}
