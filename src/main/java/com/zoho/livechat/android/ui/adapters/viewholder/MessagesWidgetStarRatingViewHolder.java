/*
 * Renders a bot rating card made of text, an optional image and a row of tappable stars, and turns
 * a star tap into a reply. The public constructor passes the five star ids to the package-level
 * constructor, which wires every given view to this holder's onClick, and then tints each star.
 * render records the message shown. onClick maps the tapped view to its index and asks answer for
 * the reply text and card data. It then stores that data on the message, syncs it through
 * CursorUtility, and only after that sends it through the widget listener. The response is stored
 * only if render has run before the tap, since message stays null until then.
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

/**
 * Bot card asking for a one-to-five star rating; a tap on a star sends that many stars.
 */
public class MessagesWidgetStarRatingViewHolder extends MessagesBaseViewHolder implements View.OnClickListener {

    private LinearLayout widgetRatingParent;
    private LinearLayout starsParentView;
    private ImageView[] starViews;
    private ImageView messageImageView;
    private TextView messageTextView;
    private MessagesWidgetListener widgetListener;
    private MessagesItemClickListener itemClickListener;
    private SalesIQMessage message;

    public MessagesWidgetStarRatingViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener messagesWidgetListener, MessagesItemClickListener itemClickListener) {
        this(itemView, isOperatorMessage, messagesWidgetListener, itemClickListener, R.id.siq_chat_card_type_rating_star, R.id.siq_chat_card_star_rating_parent,
                R.id.siq_chat_card_star_1, R.id.siq_chat_card_star_2, R.id.siq_chat_card_star_3, R.id.siq_chat_card_star_4, R.id.siq_chat_card_star_5);
        // Runs after the delegated constructor has filled starViews, so each star gets the vector
        // star recoloured with the theme's siq_chat_card_rating_star_color attribute.
        for (ImageView starView : starViews) {
            starView.setImageDrawable(LiveChatUtil.changeDrawableColor(starView.getContext(), R.drawable.salesiq_vector_star, ResourceUtil.getColorAttribute(starView.getContext(), R.attr.siq_chat_card_rating_star_color)));
        }
    }

    /** A rating card laid out in the views of the given ids, one id per answer. */
    MessagesWidgetStarRatingViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener messagesWidgetListener, MessagesItemClickListener itemClickListener, int parentId, int answersParentId, int... ids) {
        super(itemView, isOperatorMessage);
        super.setWidgetListener(messagesWidgetListener);
        this.widgetListener = messagesWidgetListener;
        this.itemClickListener = itemClickListener;
        widgetRatingParent = itemView.findViewById(parentId);
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        starsParentView = itemView.findViewById(answersParentId);
        // One view per id, in the order given, so an answer's index is the position of its id in
        // ids; each view reports taps to this holder's onClick.
        starViews = new ImageView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            starViews[i] = itemView.findViewById(ids[i]);
            starViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean showActions) {
        super.render(chat, message, showActions);
        // Kept for onClick, which writes the chosen value onto the last message rendered in this
        // holder.
        this.message = message;
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Caps the text at the message container width less 28 dp.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        SalesIQMessageMeta messageMeta = message.getMetaInfo();
        // The card wraps its content only when it has neither an image nor visible stars; either
        // one makes it span the full container width, as set below.
        boolean wrap = true;
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
            wrap = false;
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        if (showActions) {
            starsParentView.setVisibility(View.VISIBLE);
            wrap = false;
        } else {
            starsParentView.setVisibility(View.GONE);
        }
        widgetRatingParent.setLayoutParams(new RelativeLayout.LayoutParams(wrap ? RelativeLayout.LayoutParams.WRAP_CONTENT : getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Replaced on every render so that a tap reports the message now shown, which the listener
        // captures.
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
     * Applies markdown with the theme's link, quote and bullet colours, then passes the result
     * through MarkDownUtil.matchAndReplaceLine with a run of ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannable = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(spannable, "__________");
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when the view is not one of the stars, and then nothing is sent.
        int answer = -1;
        for (int i = 0; i < starViews.length; i++) {
            if (starViews[i] == view) {
                answer = i;
            }
        }
        if (widgetListener != null && answer >= 0) {
            Hashtable<String, String> cardData = new Hashtable<>();
            String text = answer(answer, cardData);
            // With a null message (no render yet), only the store and sync are skipped; the reply
            // is still sent.
            if (message != null) {
                message.setRespondedValue(cardData);
                CursorUtility.INSTANCE.syncMessage(itemView.getContext().getContentResolver(), message);
            }
            widgetListener.doSendMessage(text, cardData);
        }
    }

    /** Fills the card data for the answer at index and gives the text sent: that many stars. */
    String answer(int index, Hashtable<String, String> cardData) {
        // Example: index 2, the third star, gives value "3" and a text of three ":star:" tokens.
        cardData.put("type", "star-rating");
        cardData.put("value", String.valueOf(index + 1));
        StringBuilder text = new StringBuilder();
        // Loops index + 1 times, so index 0 yields a single ":star:".
        for (int i = 0; i <= index; i++) {
            text.append(":star:");
        }
        return text.toString();
    }
}
