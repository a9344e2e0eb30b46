/*
 * Renders a bot chat card that asks for a password. It shows markdown-formatted text and an
 * optional image. When the message is the last one and carries an input card, it also shows a
 * masked input field, a show/hide toggle and a submit button. Every keystroke is mirrored into the
 * adapter's input-widget data through the TextWatcher callbacks, and render reads that value back
 * so typed text survives rebinding. While the watcher is attached, the setText calls in render
 * also fire onTextChanged, so the stored value is rewritten with whatever render puts in the
 * field. Submitting sends a fixed masked text with the real value in a data table and clears the
 * stored input.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.Hashtable;

public class MessagesWidgetInputPasswordViewHolder extends MessagesBaseViewHolder implements TextWatcher {
    private MessagesWidgetListener messagesWidgetListener;
    private MessagesAdapter messagesAdapter;
    private MessagesItemClickListener itemClickListener;

    private LinearLayout widgetParent;

    private ImageView messageImageView;
    private TextView messageTextView;

    private LinearLayout inputParent;
    private EditText inputEditText;
    private LinearLayout submitButtonView;
    private TextView submitButtonTextView;

    private RelativeLayout visibilityLayout;
    private ImageView visibilityIcon;

    private TextView errorView;


    /**
     * Sizes the card to the full container width up front; render recalculates this on every bind,
     * choosing between this width and wrap-content.
     */
    public MessagesWidgetInputPasswordViewHolder(View itemView, boolean isOutgoing, MessagesWidgetListener messagesWidgetListener, MessagesAdapter messagesAdapter, MessagesItemClickListener itemClickListener) {
        super(itemView, isOutgoing);
        this.messagesWidgetListener = messagesWidgetListener;
        this.messagesAdapter = messagesAdapter;
        this.itemClickListener = itemClickListener;

        this.widgetParent = itemView.findViewById(R.id.siq_chat_card_type_input_password);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        widgetParent.setLayoutParams(params);

        this.messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        this.messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        this.messageTextView.setTypeface(DeviceConfig.getRegularFont());

        this.inputParent = itemView.findViewById(R.id.siq_chat_card_input_password_parent);
        this.inputEditText = itemView.findViewById(R.id.siq_chat_card_input_password_edittext);
        inputEditText.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(inputEditText.getContext(), R.attr.siq_chat_card_button_backgroundcolor), DeviceConfig.dpToPx(4f), 0, Color.TRANSPARENT));
        this.inputEditText.setTypeface(DeviceConfig.getRegularFont());
        this.submitButtonView = itemView.findViewById(R.id.siq_chat_card_button);
        // Tints the button's existing background drawable with the card button color attribute;
        // SRC_ATOP keeps the drawable's shape and alpha but replaces its color.
        submitButtonView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(submitButtonView.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        this.submitButtonTextView = itemView.findViewById(R.id.siq_chat_card_button_text);
        this.submitButtonTextView.setTextColor(ResourceUtil.getColorAttribute(submitButtonView.getContext(), R.attr.colorAccent));
        this.submitButtonTextView.setTypeface(DeviceConfig.getMediumFont());

        this.visibilityLayout = itemView.findViewById(R.id.siq_chat_card_input_password_visibilityLayout);
        this.visibilityIcon = itemView.findViewById(R.id.siq_chat_card_input_password_visibilityIcon);

        this.errorView = itemView.findViewById(R.id.siq_chat_card_input_errorview);
        this.errorView.setTypeface(DeviceConfig.getRegularFont());
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean lastMessage) {
        super.render(chat, message, lastMessage);

        // HTML entities are unescaped before markdown is applied, so the formatting runs on the
        // decoded text.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Leaves 28dp of the container width for the card's padding; for example, a 300px
        // container at density 1 caps the text at 272px.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28f));

        SalesIQMessageMeta metaInfo = message.getMetaInfo();

        // The widget wraps its content only when neither an image nor an input is shown
        boolean setWrapWidth = false;

        // The image appears only when the meta, its display card and the image URL are all
        // non-null; otherwise the card may shrink to wrap its text.
        if(metaInfo != null && metaInfo.getDisplayCard() != null && metaInfo.getDisplayCard().getImage() != null){
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(metaInfo.getDisplayCard().getImage(),messageImageView);
        }else{
            messageImageView.setVisibility(View.GONE);
            setWrapWidth = true;
        }

        // The click listener is attached on every bind, even when the image is hidden; a GONE view
        // receives no clicks, so the listener only fires when the image is visible.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBotCardImageClick(message);
            }
        });
        // Only the last message gets an active input, so older password cards lose their field and
        // cannot be submitted again. An input overrides any wrap decision made for a missing
        // image.
        if (lastMessage && metaInfo != null && metaInfo.getInputCard() != null) {
            setWrapWidth = false;
            inputParent.setVisibility(View.VISIBLE);
            inputEditText.setHint(metaInfo.getInputCard().getPlaceholder());
            submitButtonView.setVisibility(View.VISIBLE);

            // Any error left over from a previous bind of this recycled view is cleared.
            errorView.setVisibility(View.GONE);
            Hashtable<String, String> info = messagesAdapter.getInputWidgetData();
            String data = null;
            if (info != null) {
                data = info.get("value");
            }
            // An empty stored value is treated as absent. When a value is restored, the cursor is
            // moved to its end so typing continues after it; for "abc" the selection becomes 3.
            if (data != null && data.length() > 0) {
                inputEditText.setText(data);
                inputEditText.setSelection(inputEditText.getText().toString().length());
            } else {
                inputEditText.setText(null);
            }

            visibilityLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null transformation method means the text is currently shown in plain
                    // form, so the click masks it and shows the visibility icon. Otherwise the
                    // mask is removed and the visibility-off icon is shown. In both branches the
                    // cursor is put back at the end after the swap.
                    if (inputEditText.getTransformationMethod() == null) {
                        inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        inputEditText.setSelection(inputEditText.getText().length());
                        visibilityIcon.setImageDrawable(visibilityIcon.getContext().getResources().getDrawable(R.drawable.salesiq_visibility));
                    } else {
                        inputEditText.setTransformationMethod(null);
                        inputEditText.setSelection(inputEditText.getText().length());
                        visibilityIcon.setImageDrawable(visibilityIcon.getContext().getResources().getDrawable(R.drawable.salesiq_visibility_off));
                    }
                }
            });

            submitButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is never sent; the error text is shown instead, and
                    // afterTextChanged hides it again once the user types.
                    if (inputEditText != null && inputEditText.getText() != null && inputEditText.getText().length() > 0) {
                        Hashtable data = new Hashtable<>();
                        data.put("type", "password");
                        // The value stored is the field's Editable itself rather than a String,
                        // and the map is a raw Hashtable.
                        data.put("value", inputEditText.getText());
                        // The chat line shows only the fixed masked text while the real value
                        // travels in the data map. Clearing the adapter's stored input means a
                        // later bind starts with an empty field.
                        messagesWidgetListener.doSendMessage("********", data);
                        messagesAdapter.setInputWidgetData(null);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(R.string.livechat_widgets_input_password_error);
                    }
                }
            });
        } else {
            inputParent.setVisibility(View.GONE);
            submitButtonView.setVisibility(View.GONE);
        }

        // Wrap-content width is used only when neither an image nor an input is shown; any card
        // with an image or a field keeps the full container width.
        if (setWrapWidth) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(params);
        }

    }

    /**
     * Applies markdown spans using the theme's link, quote and bullet colors, then passes the
     * result to matchAndReplaceLine with a run of underscores.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        SpannableStringBuilder string = new SpannableStringBuilder(text);
        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        string = MarkDownUtil.applyMarkDown(context, string, linkColor, quoteColor, bulletColor, false);
        string = MarkDownUtil.matchAndReplaceLine(string, "__________");

        return string;
    }

    /**
     * While attached, every edit (including setText in render) is written into the adapter's
     * input-widget data.
     */
    public void enableTextWatcher() {
        inputEditText.addTextChangedListener(this);
    }

    /**
     * Removing the watcher stops programmatic text changes from overwriting the adapter's stored
     * value.
     */
    public void disableTextWatcher() {
        inputEditText.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A fresh table holding only the "value" key replaces the adapter's data on each change,
        // so the stored value always equals the full current text rather than a delta.
        Hashtable<String, String> data = new Hashtable<>();
        data.put("value", s.toString());
        messagesAdapter.setInputWidgetData(data);
    }

    @Override
    public void afterTextChanged(Editable s) {
        errorView.setVisibility(View.GONE);
    }
}
