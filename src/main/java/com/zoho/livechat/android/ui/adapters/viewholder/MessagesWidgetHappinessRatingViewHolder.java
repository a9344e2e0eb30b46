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
 * Bot card asking for a happy, neutral or sad answer; a tap sends the chosen face.
 */
public class MessagesWidgetHappinessRatingViewHolder extends MessagesBaseViewHolder implements View.OnClickListener {

    private LinearLayout widgetRatingParent;
    private LinearLayout facesParentView;
    private ImageView[] faceViews = new ImageView[3];
    private ImageView messageImageView;
    private TextView messageTextView;
    private MessagesWidgetListener widgetListener;
    private MessagesItemClickListener itemClickListener;
    private SalesIQMessage message;

    public MessagesWidgetHappinessRatingViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener messagesWidgetListener, MessagesItemClickListener itemClickListener) {
        super(itemView, isOperatorMessage);
        super.setWidgetListener(messagesWidgetListener);
        this.widgetListener = messagesWidgetListener;
        this.itemClickListener = itemClickListener;
        widgetRatingParent = itemView.findViewById(R.id.siq_chat_card_type_rating_happiness);
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        facesParentView = itemView.findViewById(R.id.siq_chat_card_happiness_rating_parent);
        int[] ids = {R.id.siq_chat_card_happy, R.id.siq_chat_card_neutral, R.id.siq_chat_card_sad};
        for (int i = 0; i < ids.length; i++) {
            faceViews[i] = itemView.findViewById(ids[i]);
            faceViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean showActions) {
        super.render(chat, message, showActions);
        this.message = message;
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        SalesIQMessageMeta messageMeta = message.getMetaInfo();
        boolean wrap = true;
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
            wrap = false;
        } else {
            messageImageView.setVisibility(View.GONE);
        }
        if (showActions) {
            facesParentView.setVisibility(View.VISIBLE);
            wrap = false;
        } else {
            facesParentView.setVisibility(View.GONE);
        }
        widgetRatingParent.setLayoutParams(new RelativeLayout.LayoutParams(wrap ? RelativeLayout.LayoutParams.WRAP_CONTENT : getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onBotCardImageClick(message);
                }
            }
        });
    }

    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannable = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(spannable, "__________");
    }

    @Override
    public void onClick(View view) {
        String[] values = {"happy", "neutral", "sad"};
        String[] faces = {":smile:", ":expressionless:", ":disappointed:"};
        int face = -1;
        for (int i = 0; i < faceViews.length; i++) {
            if (faceViews[i] == view) {
                face = i;
            }
        }
        if (widgetListener != null && face >= 0) {
            Hashtable<String, String> cardData = new Hashtable<>();
            cardData.put("type", "happiness-rating");
            cardData.put("value", values[face]);
            String text = faces[face];
            if (message != null) {
                message.setRespondedValue(cardData);
                CursorUtility.INSTANCE.syncMessage(itemView.getContext().getContentResolver(), message);
            }
            widgetListener.doSendMessage(text, cardData);
        }
    }
}
