/*
 * Renders a bot card that offers time slots and sends the pick back as a reply. Which of two
 * layouts is used is fixed at construction by msgtype. Type 17 shows a flow of time chips, and
 * each tap sends that time at once. Type 18 shows a list of dates with their slots through
 * DateTimeSlotsAdapter, plus a button that sends the adapter's current selection. render hides
 * every slot section first and shows the matching one only when the message is the last operator
 * message and carries an input card; both paths hand a reply text plus a type/value Hashtable to
 * the widget listener.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.models.WidgetDateTimeSlots;
import com.zoho.livechat.android.ui.adapters.DateTimeSlotsAdapter;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Bot card offering time slots (type 17, one tap sends a time) or slots under several dates
 * (type 18, picked in a grid and sent with the done button).
 */
public class MessagesWidgetTimeslotViewHolder extends MessagesBaseViewHolder {

    private LinearLayout timeslotParent;
    private ImageView messageImageView;
    private TextView messageTextView;
    private FlowLayout slotsLayout;
    private RecyclerView dateSlotsList;
    private LinearLayout buttonView;
    private TextView buttonTextView;
    private MessagesWidgetListener widgetListener;
    private MessagesItemClickListener itemClickListener;
    /**
     * 17 or 18 selects the slot layout; any other value shows no slots.
     */
    private int msgtype;

    public MessagesWidgetTimeslotViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener listener, int msgtype, MessagesItemClickListener itemClickListener) {
        super(itemView, isOperatorMessage);
        setWidgetListener(listener);
        this.widgetListener = listener;
        this.itemClickListener = itemClickListener;
        this.msgtype = msgtype;
        timeslotParent = itemView.findViewById(R.id.siq_chat_card_type_timeslot);
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        slotsLayout = itemView.findViewById(R.id.siq_chat_card_timeslots);
        dateSlotsList = itemView.findViewById(R.id.siq_chat_card_date_timeslots);
        // The layout manager is set once here; render only swaps adapters.
        dateSlotsList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        buttonView = itemView.findViewById(R.id.siq_chat_card_button);
        buttonTextView = itemView.findViewById(R.id.siq_chat_card_button_text);
        buttonTextView.setTypeface(DeviceConfig.getMediumFont());
    }

    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean isLastOperatorMessage) {
        super.render(chat, message, isLastOperatorMessage);
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        SalesIQMessageMeta meta = message.getMetaInfo();
        if (meta != null && meta.getDisplayCard() != null && meta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(meta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        // Replaced on each render so that a tap reports the message now bound to this reused
        // holder.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBotCardImageClick(message);
                }
            }
        });
        // All three slot sections are hidden first because the holder is reused; only the branch
        // that applies makes its own section visible again.
        slotsLayout.setVisibility(View.GONE);
        dateSlotsList.setVisibility(View.GONE);
        buttonView.setVisibility(View.GONE);
        // Slots are offered only on the last operator message with an input card; otherwise just
        // the text and image remain.
        boolean showSlots = isLastOperatorMessage && meta != null && meta.getInputCard() != null;
        if (showSlots && msgtype == 17) {
            // Clears chips left from the message previously bound here before adding this
            // message's times.
            slotsLayout.removeAllViews();
            ArrayList times = meta.getInputCard().getTimeSlots();
            // A null time list adds no chips, but the empty flow is still made visible.
            for (int i = 0; times != null && i < times.size(); i++) {
                // Each chip's listener captures its own final time string, so a tap sends exactly
                // the label it shows, with type "timeslots".
                final String time = LiveChatUtil.getString(times.get(i));
                View chipView = LayoutInflater.from(slotsLayout.getContext()).inflate(R.layout.siq_item_timeslot_times, slotsLayout, false);
                TextView textView = chipView.findViewById(R.id.siq_timeslot_text);
                textView.setText(time);
                chipView.findViewById(R.id.siq_timeslot_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (widgetListener != null) {
                            Hashtable<String, String> map = new Hashtable<>();
                            map.put("type", "timeslots");
                            map.put("value", time);
                            widgetListener.doSendMessage(time, map);
                        }
                    }
                });
                slotsLayout.addView(chipView);
            }
            slotsLayout.setVisibility(View.VISIBLE);
        } else if (showSlots && msgtype == 18 && meta.getInputCard().getDateSlots() != null) {
            Hashtable dateSlots = meta.getInputCard().getDateSlots();
            ArrayList<String> dates = new ArrayList<>();
            // Keys are turned into strings and sorted as text, since a Hashtable gives no order;
            // the dates therefore follow the string order of the keys.
            for (Object date : dateSlots.keySet()) {
                dates.add(LiveChatUtil.getString(date));
            }
            Collections.sort(dates);
            ArrayList<WidgetDateTimeSlots> slots = new ArrayList<>();
            for (String date : dates) {
                // Each date's slots are looked up by the string key and wrapped with it, so the
                // adapter receives the dates in sorted order.
                slots.add(new WidgetDateTimeSlots(date, (ArrayList) dateSlots.get(date)));
            }
            final DateTimeSlotsAdapter adapter = new DateTimeSlotsAdapter(slots);
            dateSlotsList.setAdapter(adapter);
            dateSlotsList.setVisibility(View.VISIBLE);
            String label = meta.getInputCard().getLabel();
            // Uses the input card's label when present, else the livechat_widgets_done string.
            buttonTextView.setText(label != null ? label : buttonTextView.getContext().getString(R.string.livechat_widgets_done));
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the selection at tap time, so it reflects whatever the user picked in
                    // the list; an empty selection sends nothing.
                    String selection = adapter.getSelection();
                    if (selection.length() > 0 && widgetListener != null) {
                        Hashtable<String, String> map = new Hashtable<>();
                        map.put("type", "date-timeslots");
                        map.put("value", selection);
                        widgetListener.doSendMessage(selection, map);
                    }
                }
            });
        }
        // This card always spans the full container width, whichever section is shown.
        timeslotParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Applies markdown with the theme's link, quote and bullet colours, then passes the result
     * through MarkDownUtil.matchAndReplaceLine with ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannable = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(spannable, "__________");
    }
}
