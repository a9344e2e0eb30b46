/*
 * Renders a bot chat card that asks the user for a URL: an optional image, markdown-formatted
 * prompt text, and an edit field with a send button. The edit field and button appear only when
 * actions are shown and the message metadata carries an input card. The typed value is not kept in
 * the view but in the adapter's input-widget data under the "value" key. onTextChanged writes that
 * key on every edit, and both render and the send click read it back, so a rebound holder restores
 * what was typed. Both paths check the value against Patterns.WEB_URL and route failures through
 * handleErrorView. A successful send passes the trimmed text to the widget listener and clears the
 * adapter data.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class MessagesWidgetInputUrlViewHolder extends MessagesBaseViewHolder implements TextWatcher {
    private LinearLayout widgetParent;
    private ImageView messageImageView;
    private TextView messageTextView;
    private EditText inputEditText;
    private LinearLayout inputNameParent;
    private RelativeLayout sendButtonView;
    private MessagesWidgetListener messagesWidgetListener;
    private MessagesItemClickListener itemClickListener;
    private MessagesAdapter messagesAdapter;
    private TextView errorView;

    public MessagesWidgetInputUrlViewHolder(View itemView, boolean isOperatorMessage, MessagesWidgetListener messagesWidgetListener, MessagesAdapter messagesAdapter, MessagesItemClickListener itemClickListener) {
        super(itemView, isOperatorMessage);
        this.messagesWidgetListener = messagesWidgetListener;
        this.messagesAdapter = messagesAdapter;
        this.itemClickListener = itemClickListener;
        widgetParent = itemView.findViewById(R.id.siq_chat_card_type_input_url);
        // This width is only a starting value; every render sets it again, because it depends on
        // whether the image or the input row is shown.
        widgetParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        inputEditText = itemView.findViewById(R.id.siq_chat_card_input_url_edittext);
        inputEditText.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.RECTANGLE, ResourceUtil.getColorAttribute(inputEditText.getContext(), R.attr.siq_chat_card_button_backgroundcolor), DeviceConfig.dpToPx(4), 0, 0));
        inputEditText.setTypeface(DeviceConfig.getRegularFont());
        inputNameParent = itemView.findViewById(R.id.siq_chat_card_input_url_parent);
        sendButtonView = itemView.findViewById(R.id.siq_chat_card_input_send_button);
        errorView = itemView.findViewById(R.id.siq_chat_card_input_errorview);
        errorView.setTypeface(DeviceConfig.getRegularFont());
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean showActions) {
        super.render(chat, message, showActions);
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // The prompt stays 28dp narrower than the card container; if dpToPx(28) yields 56, a 600px
        // container leaves the text at most 544px wide.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));
        RelativeLayout.LayoutParams layoutParams;
        boolean isFullyCustomWidth = false;
        SalesIQMessageMeta messageMeta = message.getMetaInfo();
        // A card without an image starts out as wrap-content; the input-row branch below sets the
        // flag back to false, which forces full container width.
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
            isFullyCustomWidth = true;
        }

        // Attached even when the image is hidden, and replaced on every bind so it always captures
        // the message being rendered now.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onBotCardImageClick(message);
            }
        });

        if (showActions && messageMeta != null && messageMeta.getInputCard() != null) {
            isFullyCustomWidth = false;
            inputNameParent.setVisibility(View.VISIBLE);
            inputEditText.setHint(messageMeta.getInputCard().getPlaceholder());
            Hashtable<String, String> inputData = messagesAdapter.getInputWidgetData();
            String inputValue = inputData != null ? inputData.get("value") : null;
            // Adapter data takes priority over the card's preset value, so text typed before a
            // rebind is not overwritten. The preset is used only when the stored value is null or
            // empty, and it is copied into the adapter so that tapping send without editing still
            // finds a value.
            if (inputValue != null && inputValue.length() > 0) {
                inputEditText.setText(inputValue);
                // Places the caret after the restored text instead of at the start.
                inputEditText.setSelection(inputEditText.getText().toString().length());
            } else {
                if (messageMeta.getInputCard().getValue() != null) {
                    Hashtable<String, String> data = new Hashtable<String, String>();
                    data.put("value", messageMeta.getInputCard().getValue());
                    messagesAdapter.setInputWidgetData(data);
                    inputEditText.setText(messageMeta.getInputCard().getValue());
                    inputEditText.setSelection(inputEditText.getText().toString().length());
                } else {
                    // Clears any text left in this reused holder by an earlier bind.
                    inputEditText.setText(null);
                }
            }
            // Posted so focus and the keyboard are requested after the current bind pass; this
            // runs on every render that shows the input row.
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    LiveChatUtil.showKeyboard(inputEditText.getContext());
                }
            });
            String text = inputEditText.getText().toString().trim();
            // An error shows only for non-empty text that fails WEB_URL. For example, "abc" shows
            // the error, while an empty field stays quiet until send is tapped.
            handleErrorView((text.length() > 0 && !android.util.Patterns.WEB_URL.matcher(text).matches()), messageMeta);
            GradientDrawable shape = new GradientDrawable();
            int cornerRadius = DeviceConfig.dpToPx(3);
            // GradientDrawable reads the radii as pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two right-hand corners are rounded.
            shape.setCornerRadii(new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
            shape.setColor(ResourceUtil.getColorAttribute(sendButtonView.getContext(), R.attr.colorAccent));
            ViewCompat.setBackground(sendButtonView, shape);
            sendButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the adapter rather than the EditText, so it depends on onTextChanged
                    // having stored the latest text. Input of "  example.com " is checked and sent
                    // as "example.com".
                    Hashtable<String, String> inputData = messagesAdapter.getInputWidgetData();
                    String inputValue = inputData != null ? inputData.get("value") : null;
                    if (inputValue != null && inputValue.trim().length() > 0 && android.util.Patterns.WEB_URL.matcher(inputValue.trim()).matches()) {
                        Hashtable<String, String> json = new Hashtable<>();
                        json.put("type", "url");
                        json.put("value", inputValue.trim());
                        messagesWidgetListener.doSendMessage(inputValue.trim(), json);
                        // With the data cleared, a later render of this card falls back to the
                        // input card's preset value.
                        messagesAdapter.setInputWidgetData(null);
                    } else {
                        handleErrorView(true, messageMeta);
                    }
                }
            });
        } else {
            inputNameParent.setVisibility(View.GONE);
        }

        if (isFullyCustomWidth) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies markdown spans coloured from the theme's link, quote and bullet attributes, then
     * passes the result to matchAndReplaceLine with a run of ten underscores.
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

    /**
     * While the watcher is attached, the setText calls inside render also fire onTextChanged and
     * rewrite the adapter's input data.
     */
    public void enableTextWatcher() {
        inputEditText.addTextChangedListener(this);
    }

    public void disableTextWatcher() {
        inputEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each change replaces the whole table with a fresh one holding only "value", so any other
        // key stored there earlier is dropped.
        Hashtable<String, String> cardData = new Hashtable<String, String>();
        cardData.put("value", charSequence.toString());
        messagesAdapter.setInputWidgetData(cardData);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any edit hides the error; it comes back only on the next render or a failed send.
        errorView.setVisibility(View.GONE);
    }

    /**
     * When showError is true, messageMeta and its input card must be non-null, which both callers
     * guarantee. The first entry of the card's error list is used as text, falling back to the
     * default URL error string.
     */
    private void handleErrorView(boolean showError, SalesIQMessageMeta messageMeta) {
        if (showError) {
            errorView.setVisibility(View.VISIBLE);
            ArrayList errorList = messageMeta.getInputCard().getError();
            if (errorList != null && errorList.size() > 0) {
                errorView.setText(String.valueOf(errorList.get(0)));
            } else {
                errorView.setText(R.string.livechat_widgets_input_url_error);
            }
        } else {
            errorView.setVisibility(View.GONE);
        }
    }
}
