/*
 * Renders a bot chat message that asks for an email address: markdown-formatted text, an optional
 * card image and, only on the latest message carrying an input card, an edit field with a send
 * button and an error line. The typed draft lives in the adapter's input widget data under
 * "value", not in this holder, so it survives rebinding. onTextChanged writes the draft, render
 * reads it back or seeds it from the card, and the send click reads it again, validates it, sends
 * it and clears it. Typing only reaches that shared draft while enableTextWatcher is in effect.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessagesWidgetInputEmailViewHolder extends MessagesBaseViewHolder implements TextWatcher {

    private MessagesWidgetListener messagesWidgetListener;
    /**
     * Owner of the shared draft table; getInputWidgetData may return null, which every reader here
     * treats as no draft.
     */
    private MessagesAdapter messagesAdapter;
    private MessagesItemClickListener itemClickListener;
    private ImageView messageImageView;
    private TextView messageTextView;
    private LinearLayout widgetParent;
    private EditText inputEditText;
    private LinearLayout inputNameParent;
    private RelativeLayout sendButtonView;
    private TextView errorView;

    /**
     * Looks up the child views once and applies fonts and the field's 4dp rounded outline, so
     * render only sets content, visibility and listeners.
     */
    public MessagesWidgetInputEmailViewHolder(View itemView, boolean isSelf, MessagesWidgetListener messagesWidgetListener, MessagesAdapter messagesAdapter, MessagesItemClickListener itemClickListener) {
        super(itemView, isSelf);
        this.messagesWidgetListener = messagesWidgetListener;
        this.messagesAdapter = messagesAdapter;
        this.itemClickListener = itemClickListener;
        widgetParent = itemView.findViewById(R.id.siq_chat_card_type_input_email);
        widgetParent.setLayoutParams(new LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        inputEditText = itemView.findViewById(R.id.siq_chat_card_input_email_edittext);

        inputEditText.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(inputEditText.getContext(), R.attr.siq_chat_card_button_backgroundcolor), DeviceConfig.dpToPx(4), 0, Color.TRANSPARENT));
        inputEditText.setTypeface(DeviceConfig.getRegularFont());
        inputNameParent = itemView.findViewById(R.id.siq_chat_card_input_email_parent);
        sendButtonView = itemView.findViewById(R.id.siq_chat_card_input_send_button);
        errorView = itemView.findViewById(R.id.siq_chat_card_input_errorview);
        errorView.setTypeface(DeviceConfig.getRegularFont());

    }

    /**
     * Binds in a fixed order: text, image, input area, then width, because the width choice
     * depends on the flag set by the image and input steps.
     */
    @Override
    public void render(final SalesIQChat chat, final SalesIQMessage message, boolean latest) {
        super.render(chat, message, latest);

        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Lets the text wrap 28dp inside the container width.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));

        // True when there is no card image, which collapses the widget to wrap its content unless
        // the input branch resets it.
        boolean isCardImageGone = false;
        final SalesIQMessageMeta messageMeta = message.getMetaInfo();
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
            isCardImageGone = true;
        }

        // Attached even when the image is hidden; a gone view receives no taps, so this only fires
        // for a shown image.
        messageImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBotCardImageClick(message);
            }
        });

        // Older messages never show the input area, so only the newest prompt can be answered.
        if (latest && messageMeta != null && messageMeta.getInputCard() != null) {
            // the visible input card keeps the widget at full width
            isCardImageGone = false;
            inputNameParent.setVisibility(View.VISIBLE);
            inputEditText.setHint(messageMeta.getInputCard().getPlaceholder());

            Hashtable<String, String> inputWidgetData = messagesAdapter.getInputWidgetData();
            String inputWidgetEmail = inputWidgetData != null ? inputWidgetData.get("value") : null;
            if (inputWidgetEmail != null && inputWidgetEmail.length() > 0) {
                inputEditText.setText(inputWidgetEmail);
                inputEditText.setSelection(inputEditText.getText().toString().length());
            } else if (messageMeta.getInputCard().getValue() !=null){
                Hashtable<String, String> widgetData = new Hashtable<>();
                widgetData.put("value", messageMeta.getInputCard().getValue());
                messagesAdapter.setInputWidgetData(widgetData);
                inputEditText.setText(messageMeta.getInputCard().getValue());
                inputEditText.setSelection(inputEditText.getText().toString().length());
            }else{
                inputEditText.setText(null);
            }

            // Posted so focus and the keyboard request run on a later message-queue turn, after
            // this bind has finished.
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    LiveChatUtil.showKeyboard(inputEditText.getContext());
                }
            });

            // Re-checks the restored text so an invalid draft shows its error at once; an empty or
            // blank field hides it. For example "abc" trims to "abc", fails the pattern and shows
            // the error, while "" hides it.
            String inputText = inputEditText.getText().toString().trim();
            if(inputText.length()>0 && !Patterns.EMAIL_ADDRESS.matcher(inputText).matches()) {
                handleErrorView(true, messageMeta);
            }else{
                handleErrorView(false, messageMeta);
            }

            // Corner radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the right-hand corners are rounded by 3dp; the fill is the accent colour.
            GradientDrawable dr = new GradientDrawable();
            float[] floats = new float[8];
            floats[0] = 0;
            floats[1] = 0;
            floats[2] = DeviceConfig.dpToPx(3);
            floats[3] = DeviceConfig.dpToPx(3);
            floats[4] = DeviceConfig.dpToPx(3);
            floats[5] = DeviceConfig.dpToPx(3);
            floats[6] = 0;
            floats[7] = 0;
            dr.setCornerRadii(floats);
            dr.setColor(ResourceUtil.getColorAttribute(sendButtonView.getContext(), R.attr.colorAccent));
            ViewCompat.setBackground(sendButtonView, dr);

            // Validates the adapter draft rather than the field's text, so what is sent is
            // whatever onTextChanged or the preset seeding last stored.
            sendButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Hashtable<String, String> inputWidgetData = messagesAdapter.getInputWidgetData();
                    String inputWidgetEmail = inputWidgetData != null ? inputWidgetData.get("value") : null;

                    if (inputWidgetEmail != null && inputWidgetEmail.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(inputWidgetEmail.trim()).matches()) {
                        Hashtable data = new Hashtable();
                        data.put("type", "email");
                        data.put("value", inputWidgetEmail.trim());
                        messagesWidgetListener.doSendMessage(inputWidgetEmail.trim(), data);
                        // Clears the shared draft so a later input card does not start from this
                        // address.
                        messagesAdapter.setInputWidgetData(null);
                    }else{
                        handleErrorView(true, messageMeta);
                    }
                }
            });

        } else {
            inputNameParent.setVisibility(View.GONE);
        }


        // Full width while the input area is visible or an image exists; wrap content only for a
        // text-only message.
        if (isCardImageGone) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies markdown with the theme's link, quote and bullet colours, then passes the result
     * through matchAndReplaceLine with a run of underscores as the marker.
     */
    private SpannableStringBuilder formatText(Context context, String message) {
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableStringBuilder = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(message), linkColor, quoteColor, bulletColor, false);
        spannableStringBuilder = MarkDownUtil.matchAndReplaceLine(spannableStringBuilder, "__________");
        return spannableStringBuilder;
    }

    /**
     * Pair with disableTextWatcher; while attached, every edit, including the setText calls in
     * render, overwrites the adapter draft and hides the error line.
     */
    public void enableTextWatcher(){
        inputEditText.addTextChangedListener(this);
    }

    public void disableTextWatcher(){
        inputEditText.removeTextChangedListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Replaces the draft with a fresh table holding the field's full current text, so the adapter
     * always has the whole value.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("value", s.toString());
        messagesAdapter.setInputWidgetData(data);
    }

    /**
     * Any edit hides the error; it only reappears from render's check or a failed send.
     */
    @Override
    public void afterTextChanged(Editable s) {
        errorView.setVisibility(View.GONE);
    }

    /**
     * Shows the first entry of the input card's error list, or the generic email error string when
     * that list is null or empty. Only called inside the input-card branch, where messageMeta and
     * its input card are non-null.
     */
    private void handleErrorView(boolean show, SalesIQMessageMeta messageMeta){
        if(show){
            errorView.setVisibility(View.VISIBLE);
            ArrayList errorList = messageMeta.getInputCard().getError();
            if(errorList != null && errorList.size()>0){
                errorView.setText(String.valueOf(errorList.get(0)));
            }else {
                errorView.setText(R.string.livechat_messages_prechatform_traditional_email_error);
            }
        }else {
            errorView.setVisibility(View.GONE);
        }
    }
}
