/*
 * Binds a single-product bot card: render first formats the message text through markdown, then,
 * when the message meta holds a display card, fills image, title and subtitle and inflates one
 * button per URL action. Holders are reused by the list, so render resets the action row and
 * reassigns the image click listener on every bind.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Bot card showing one product: image, title, subtitle, the message text and the product's link buttons.
 */
public class MessagesWidgetSingleProductViewHolder extends MessagesBaseViewHolder {

    /**
     * Container whose width is reset on each render to the shared message container width.
     */
    private LinearLayout productParent;
    private ImageView imageView;
    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView messageTextView;
    private LinearLayout actionsLayout;
    /**
     * May be null; image taps are then ignored.
     */
    private MessagesItemClickListener itemClickListener;

    public MessagesWidgetSingleProductViewHolder(View view, boolean isRightSide, MessagesItemClickListener itemClickListener) {
        super(view, isRightSide);
        this.itemClickListener = itemClickListener;
        productParent = view.findViewById(R.id.siq_chat_card_type_single_product);
        imageView = view.findViewById(R.id.siq_chat_card_image);
        titleTextView = view.findViewById(R.id.siq_chat_card_title_text);
        titleTextView.setTypeface(DeviceConfig.getMediumFont());
        subTitleTextView = view.findViewById(R.id.siq_chat_card_subtitle_text);
        subTitleTextView.setTypeface(DeviceConfig.getRegularFont());
        messageTextView = view.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        actionsLayout = view.findViewById(R.id.siq_chat_card_actions_layout);
    }

    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean isLatest) {
        super.render(chat, message, isLatest);
        productParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The text is HTML-unescaped, then styled by formatText, before the card data is checked,
        // so it shows even without a card.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Cleared on every bind, before the early return, so a recycled holder never keeps the
        // previous message's buttons.
        actionsLayout.removeAllViews();
        SalesIQMessageMeta meta = message.getMetaInfo();
        // Without meta or a display card only the text and the cleared action row are bound;
        // image, title and subtitle views are left as they were.
        if (meta == null || meta.getDisplayCard() == null) {
            return;
        }
        SalesIQMessageMeta.DisplayCard card = meta.getDisplayCard();
        // A missing image URL hides the view rather than leaving a stale picture.
        if (card.getImage() != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(card.getImage(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        titleTextView.setText(LiveChatUtil.unescapeHtml(card.getTitle()));
        subTitleTextView.setText(LiveChatUtil.unescapeHtml(card.getSubTitle()));
        // The subtitle text is set even when null, but the view is hidden in that case.
        subTitleTextView.setVisibility(card.getSubTitle() != null ? View.VISIBLE : View.GONE);
        ArrayList actions = card.getActions();
        // A null action list leaves the row empty; each entry is read as a Hashtable whose values
        // go through LiveChatUtil.getString.
        for (int i = 0; actions != null && i < actions.size(); i++) {
            Hashtable action = (Hashtable) actions.get(i);
            // Only actions whose type is "url", in any letter case, become buttons; other types
            // are skipped.
            if (!"url".equalsIgnoreCase(LiveChatUtil.getString(action.get("type")))) {
                continue;
            }
            // Copied into a final local so each button's listener opens its own link.
            final String link = LiveChatUtil.getString(action.get("link"));
            View actionView = LayoutInflater.from(actionsLayout.getContext()).inflate(R.layout.siq_widget_actions_item, actionsLayout, false);
            TextView labelView = actionView.findViewById(R.id.siq_chat_card_action_label);
            labelView.setText(LiveChatUtil.getString(action.get("label")));
            labelView.setTextColor(ResourceUtil.getColorAttribute(labelView.getContext(), R.attr.colorAccent));
            // URL buttons open their link at once, so the shared item layout's progress bar is
            // hidden.
            actionView.findViewById(R.id.siq_chat_card_action_progressbar).setVisibility(View.GONE);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveChatUtil.openUrl(link);
                }
            });
            actionsLayout.addView(actionView);
        }
        // Rebound on each render so a tap reports the message currently shown, not the one the
        // holder first displayed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBotCardImageClick(message);
                }
            }
        });
    }

    /**
     * Reads the link, quote and bullet colors from the current theme's attributes and applies
     * markdown with them, passing false as the last flag, then runs matchAndReplaceLine over the
     * result with a run of ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannable = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(spannable, "__________");
    }
}
