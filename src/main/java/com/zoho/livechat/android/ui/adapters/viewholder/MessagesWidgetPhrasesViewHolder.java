/*
 * Renders a chat bot message that offers suggested phrases as tappable chips under the message
 * text, with an optional card image above them. The list adapter creates the holder once, and
 * render rebinds it for each message, so the chip layout is emptied and rebuilt on every call.
 * Each chip is inflated by getChipView, and tapping one sends its text through
 * MessagesWidgetListener.doSendMessage as a "drop-down" reply. The card is shown at full container
 * width only when it has an image or at least one phrase; otherwise it wraps the text.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holder for phrase suggestion messages; chip taps are handled by per-chip listeners in
 * getChipView, not by onClick.
 */
public class MessagesWidgetPhrasesViewHolder extends MessagesBaseViewHolder implements View.OnClickListener {
    private ImageView messageImageView;
    private TextView messageTextView;
    private FlowLayout suggestionView;
    private LinearLayout phrasesParent;
    private LinearLayout textViewParent;

    private MessagesWidgetListener listener;
    private MessagesItemClickListener itemClickListener;

    public MessagesWidgetPhrasesViewHolder(View itemView, boolean isIncomingMessageHolder, MessagesWidgetListener listener, MessagesItemClickListener itemClickListener) {
        super(itemView, isIncomingMessageHolder);
        super.setWidgetListener(listener);
        this.listener = listener;
        this.itemClickListener = itemClickListener;
        this.messageImageView = (ImageView) itemView.findViewById(R.id.siq_chat_card_image);
        this.phrasesParent = (LinearLayout) itemView.findViewById(R.id.siq_chat_card_type_phrases);
        // The card's background is a shape from ResourceUtil.getBackgroundShape, filled with the
        // operator message background color and given 12dp as its size argument.
        phrasesParent.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(phrasesParent.getContext(), R.attr.siq_chat_message_backgroundcolor_operator), DeviceConfig.dpToPx(12), 0, 0));
        this.textViewParent = itemView.findViewById(R.id.siq_chat_card_text_parent);
        this.messageTextView = (TextView) itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        this.suggestionView = itemView.findViewById(R.id.siq_phrases_flowlayout);
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean bindClick) {
        super.render(chat, message, bindClick);
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Leaves 28dp of the container for padding, e.g. a 300px container at 2x density gives a
        // 244px text limit.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        // Stays true unless an image or a non-empty phrase list is found, and then the card wraps
        // its content.
        boolean hideCard = true;
        SalesIQMessageMeta botMeta = message.getMetaInfo();
        if (botMeta != null && botMeta.getDisplayCard() != null && botMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(botMeta.getDisplayCard().getImage(), messageImageView);
            hideCard = false;
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onBotCardImageClick(message);
            }
        });
        // Clears chips left by the previously bound message and hides the flow layout before
        // deciding what this message shows.
        suggestionView.removeAllViews();
        suggestionView.setVisibility(View.GONE);
        if (botMeta != null && botMeta.getDisplayCard() != null) {
            suggestionView.removeAllViews();
            // The phrase list is cast unchecked; each entry is expected to be a Hashtable whose
            // "text" value is a String.
            ArrayList<Hashtable> phrases = (ArrayList<Hashtable>) botMeta.getDisplayCard().getPhrases();
            // An empty or missing list leaves the flow layout hidden, and hideCard decides the
            // card width on its own.
            if (phrases != null && phrases.size() > 0) {
                hideCard = false;
                suggestionView.setVisibility(View.VISIBLE);
                // One chip per phrase, added in list order; duplicate texts give duplicate chips.
                for (int i = 0; i < phrases.size(); i++) {
                    Hashtable phrase = phrases.get(i);
                    String text = (String) phrase.get("text");
                    View view = getChipView(text);
                    suggestionView.addView(view);
                }
            }
        }
        if (hideCard) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            phrasesParent.setLayoutParams(layoutParams);
        } else {
            // The text area is tinted with the operator message background color only when a card
            // is shown; the tint is not reset in the other branch.
            textViewParent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(textViewParent.getContext(), R.attr.siq_chat_message_backgroundcolor_operator), PorterDuff.Mode.SRC_ATOP);
            // Full container width is used so the image and chips line up under the text.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            phrasesParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same formatting as the message text elsewhere: markdown with the theme's link, quote and
     * bullet colors, then matchAndReplaceLine with a ten-underscore string.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableStringBuilder = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        spannableStringBuilder = MarkDownUtil.matchAndReplaceLine(spannableStringBuilder, "__________");
        return spannableStringBuilder;
    }

    private View getChipView(String text) {
        // Inflated without a parent, so the chip parent is given explicit wrap-content params
        // below for the flow layout.
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.siq_item_bot_suggestions, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.siq_suggestion_parent);
        mainLayout.setLayoutParams(layoutParams);
        // Rounded chip background from the suggestion view theme colors, with 20dp and 1.5dp as
        // its shape sizes and a separate stroke color.
        mainLayout.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(mainLayout.getContext(), R.attr.siq_chat_card_suggestionview_backgroundcolor), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(1.5f), ResourceUtil.getColorAttribute(mainLayout.getContext(), R.attr.siq_chat_card_suggestionview_strokecolor)));
        RelativeLayout subLayout = (RelativeLayout) view.findViewById(R.id.siq_suggestion_view);
        TextView textView = (TextView) view.findViewById(R.id.siq_suggestion_text);
        textView.setTypeface(DeviceConfig.getRegularFont());
        textView.setText(text);
        subLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap sends the phrase as both the message text and the widget value, tagged
                // with type "drop-down".
                Hashtable widgetData = new Hashtable();
                widgetData.put("type", "drop-down");
                widgetData.put("value", text);
                listener.doSendMessage(text, widgetData);
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {

    }
}
