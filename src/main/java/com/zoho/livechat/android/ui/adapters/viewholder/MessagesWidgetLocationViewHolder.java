/*
 * Renders a chat bot message that asks the user to pick a location: the message text with
 * markdown, an optional card image and a select button that opens a location picker dialog. The
 * list adapter builds the holder once, and render runs for each message bound to it, so every
 * view's visibility and layout is set again on each call. render stores the message in a field,
 * and onClick reads that field when the button is tapped. The dialog gets the message metadata as
 * a string, and a picked location is sent back through MessagesWidgetListener.doSendMessage.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.fragments.WidgetLocationDialogFragment;
import com.zoho.livechat.android.ui.listener.LocationWidgetPicker;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.Hashtable;

/**
 * Holder for location widget messages; it is also the button's click listener, so the button
 * routes to onClick below.
 */
public class MessagesWidgetLocationViewHolder extends MessagesBaseViewHolder implements View.OnClickListener {
    private ImageView messageImageView;
    private TextView messageTextView;
    private LinearLayout buttonView;
    private TextView buttontextView;
    private LinearLayout widgetLocationLayout;
    private ImageView buttonIcon;

    private MessagesItemClickListener itemClickListener;
    private MessagesWidgetListener widgetListener;

    /**
     * The last message passed to render; onClick reads its metadata, so it must be set before the
     * button can be tapped.
     */
    private SalesIQMessage message;

    public MessagesWidgetLocationViewHolder(View itemView, boolean isIncomingMessageHolder, MessagesWidgetListener listener, int animatedForPosition, MessagesItemClickListener urlClickListener) {
        super(itemView, isIncomingMessageHolder);
        super.setWidgetListener(listener);
        this.widgetListener = listener;
        this.itemClickListener = urlClickListener;
        widgetLocationLayout = itemView.findViewById(R.id.siq_chat_card_type_location);
        this.messageImageView = (ImageView) itemView.findViewById(R.id.siq_chat_card_image);

        this.messageTextView = (TextView) itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        buttonView = itemView.findViewById(R.id.siq_chat_card_button);
        // The button background is tinted with the theme's card button color; SRC_ATOP keeps the
        // shape of the drawable and replaces its color.
        buttonView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(buttonView.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        buttontextView = itemView.findViewById(R.id.siq_chat_card_button_text);
        buttontextView.setTypeface(DeviceConfig.getMediumFont());
        buttonIcon = itemView.findViewById(R.id.siq_chat_card_button_icon);
        buttonIcon.setColorFilter(ResourceUtil.fetchAccentColor(itemView.getContext()));

    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean bindClick) {
        super.render(chat, message, bindClick);
        this.message = message;
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Leaves 28dp of the container for padding: with a 300px container and dpToPx(28) giving
        // 56px, the text may be at most 244px wide.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        // Stays true only if there is no image and no button, and then the card shrinks to its
        // content at the end of render.
        boolean hideCard = true;
        SalesIQMessageMeta botMeta = message.getMetaInfo();
        if (botMeta != null && botMeta.getDisplayCard() != null && botMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            // The image is decoded as RGB_565, which drops alpha and halves memory per pixel
            // compared with ARGB_8888, and is cached in memory and on disk so rebinding the same
            // URL does not download it again.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            ImageLoader.getInstance().displayImage(botMeta.getDisplayCard().getImage(), messageImageView, displayImageOptions);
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
        // bindClick decides whether the location input is offered for this message at all; when it
        // is false the button is always hidden.
        if (bindClick) {
            hideCard = false;
            buttonView.setVisibility(View.VISIBLE);
            // Uses the input card's label when present, else the default select-location string.
            String label = botMeta.getInputCard().getLabel();
            if (label == null) {
                buttontextView.setText(R.string.livechat_widgets_location_select);
            } else {
                buttontextView.setText(label);
            }
            // A chat that is missing, closed or missed keeps the button hidden, so only a chat
            // still in progress can open the picker.
            if (chat == null || chat.getStatus() == ChatStatus.CLOSED || chat.getStatus() == ChatStatus.MISSED) {
                buttonView.setVisibility(View.GONE);
            } else {
                buttonView.setOnClickListener(this);
            }
        } else {
            buttonView.setVisibility(View.GONE);
        }
        // Without image or button the card wraps its content; otherwise it takes the full message
        // container width. Both branches set a fresh LayoutParams, replacing whatever the layout
        // file gave the card.
        if (hideCard) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetLocationLayout.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetLocationLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies markdown with the theme's link, quote and bullet colors, then passes the result
     * through matchAndReplaceLine with a ten-underscore string.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableStringBuilder = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkColor, quoteColor, bulletColor, false);
        spannableStringBuilder = MarkDownUtil.matchAndReplaceLine(spannableStringBuilder, "__________");
        return spannableStringBuilder;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the select button are handled.
        if (view.getId() == buttonView.getId()) {
            SalesIQMessageMeta meta = this.message.getMetaInfo();
            // The whole metadata object goes to the dialog as its toString() text under the "data"
            // key.
            String data = meta.toString();
            // Requires the button's context to be an AppCompatActivity; any other context makes
            // this cast throw.
            FragmentManager manager = ((AppCompatActivity) buttonView.getContext()).getSupportFragmentManager();
            WidgetLocationDialogFragment locationDialogFragment = new WidgetLocationDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            locationDialogFragment.setArguments(bundle);
            // The dialog is added over the activity's content view and put on the back stack, so
            // Back closes it. commitAllowingStateLoss still commits after the activity has saved
            // its state, and then the transaction can be lost if that state is restored.
            manager.beginTransaction().add(android.R.id.content, locationDialogFragment).addToBackStack(WidgetLocationDialogFragment.class.getName()).commitAllowingStateLoss();
            locationDialogFragment.setLocationWidgetPicker(new LocationWidgetPicker() {
                @Override
                public void onLocationPicked(String data1, Hashtable widgetData) {
                    // A pick is forwarded only when the listener, the message text and the widget
                    // data are all non-null; otherwise it is dropped.
                    if (widgetListener != null && data1 != null && widgetData != null) {
                        widgetListener.doSendMessage(data1, widgetData);
                    }
                }
            });
        }
    }
}
