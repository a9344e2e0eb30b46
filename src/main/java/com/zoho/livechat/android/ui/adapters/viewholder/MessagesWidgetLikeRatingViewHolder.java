/*
 * Renders a bot chat card with an optional image, markdown prompt text and a like/dislike row that
 * appears only when actions are shown. The holder itself is the click listener for both choices.
 * render stores the current message in a field so that onClick can record the answer on that
 * message, persist it through CursorUtility and then send an emoji shortcode with the card data to
 * the widget listener. The card width falls back to wrap-content only when neither the image nor
 * the rating row is visible.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.text.SpannableStringBuilder;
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
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.Hashtable;

public class MessagesWidgetLikeRatingViewHolder extends MessagesBaseViewHolder implements View.OnClickListener {

    private LinearLayout widgetRatingParent;

    private LinearLayout ratingParentView;

    private LinearLayout likeParentView;
    private LinearLayout dislikeParentView;

    private ImageView likeImageView;
    private ImageView dislikeImageView;

    private TextView likeTextView;
    private TextView dislikeTextView;

    private ImageView messageImageView;
    private TextView messageTextView;

    private MessagesWidgetListener widgetListener;
    private MessagesItemClickListener itemClickListener;
    /**
     * Set on every render and read by onClick; until the first render it is null, and a click then
     * skips the local save but still sends.
     */
    private SalesIQMessage message;

    public MessagesWidgetLikeRatingViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener messagesWidgetListener, MessagesItemClickListener itemClickListener) {
        super(itemView, isOperatorMessage);
        // The listener goes both to the base class and into this holder's own field, which onClick
        // checks and uses.
        super.setWidgetListener(messagesWidgetListener);
        this.widgetListener = messagesWidgetListener;
        this.itemClickListener = itemClickListener;
        widgetRatingParent = itemView.findViewById(R.id.siq_chat_card_type_rating_like);
        widgetRatingParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        ratingParentView = itemView.findViewById(R.id.siq_chat_card_like_rating_parent);
        likeParentView = itemView.findViewById(R.id.siq_chat_card_like_parent);
        dislikeParentView = itemView.findViewById(R.id.siq_chat_card_dislike_parent);
        likeImageView = itemView.findViewById(R.id.siq_chat_card_like_icon);
        dislikeImageView = itemView.findViewById(R.id.siq_chat_card_dislike_icon);
        // Both icons are tinted with the unselected colour once here, and nothing in this class
        // recolours them after a choice is made.
        likeImageView.setImageDrawable(LiveChatUtil.changeDrawableColor(likeImageView.getContext(), R.drawable.salesiq_vector_like_flat, ResourceUtil.getColorAttribute(likeImageView.getContext(), R.attr.siq_chat_card_rating_like_unselected_icon_color)));
        dislikeImageView.setImageDrawable(LiveChatUtil.changeDrawableColor(dislikeImageView.getContext(), R.drawable.salesiq_vector_dislike_flat, ResourceUtil.getColorAttribute(dislikeImageView.getContext(), R.attr.siq_chat_card_rating_like_unselected_icon_color)));
        likeTextView = itemView.findViewById(R.id.siq_chat_card_like_text);
        likeTextView.setTypeface(DeviceConfig.getRegularFont());
        dislikeTextView = itemView.findViewById(R.id.siq_chat_card_dislike_text);
        dislikeTextView.setTypeface(DeviceConfig.getRegularFont());
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean showActions) {
        super.render(chat, message, showActions);
        this.message = message;
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        SalesIQMessageMeta messageMeta = message.getMetaInfo();
        boolean isFullyCustomWidth = false;
        RelativeLayout.LayoutParams layoutParams;
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
            isFullyCustomWidth = true;
        }

        // When actions are hidden, listeners from an earlier bind stay attached, but the row is
        // GONE so it cannot be tapped.
        if (showActions) {
            likeParentView.setOnClickListener(this);
            dislikeParentView.setOnClickListener(this);
            ratingParentView.setVisibility(View.VISIBLE);
            isFullyCustomWidth = false;
        } else {
            ratingParentView.setVisibility(View.GONE);
        }

        // For example, no image and actions hidden gives wrap-content. An image or a visible
        // rating row gives the full container width.
        if (isFullyCustomWidth) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetRatingParent.setLayoutParams(layoutParams);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetRatingParent.setLayoutParams(layoutParams);
        }

        // Unlike the rating clicks, image taps go to the item click listener and do nothing when
        // it is null.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onBotCardImageClick(message);
                }
            }
        });
    }

    /**
     * Applies theme-coloured markdown spans to the prompt, then runs matchAndReplaceLine with a
     * run of ten underscores on the result.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);

        SpannableStringBuilder builder;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable = MarkDownUtil.applyMarkDown(context, spannable, linkColor, quoteColor, bulletColor, false);
        builder = MarkDownUtil.matchAndReplaceLine(spannable, "__________");
        return builder;
    }

    @Override
    public void onClick(View view) {
        // Without a widget listener the click does nothing at all, not even the local save.
        if (widgetListener != null) {
            Hashtable<String, String> cardData = new Hashtable<String, String>();
            cardData.put("type", "like");
            String message = null;
            // The choice is decided by comparing view ids, so the two parents need distinct ids. A
            // view matching neither sends a null text with only the "type" entry.
            if (view.getId() == likeParentView.getId()) {
                cardData.put("value", "true");
                message = ":thumbsup:";
            } else if (view.getId() == dislikeParentView.getId()) {
                cardData.put("value", "false");
                message = ":thumbsdown:";
            }
            // The answer is stored on the message and synced before sending. A like tap, for
            // example, records {type=like, value=true} through the content resolver.
            if (this.message != null) {
                this.message.setRespondedValue(cardData);
                CursorUtility.INSTANCE.syncMessage(itemView.getContext().getContentResolver(), this.message);
            }
            // Sends ":thumbsup:" or ":thumbsdown:" as the visible text, with the same table
            // carrying the boolean value.
            widgetListener.doSendMessage(message, cardData);
        }
    }
}
