/*
 * Renders a bot chat message that asks for a name: markdown-formatted text, an optional card image
 * and, only on the latest message carrying an input card, an edit field with a tinted send button
 * and an error line. The draft is kept in the adapter's input widget data under "value" so it
 * survives rebinding: onTextChanged writes it, render restores it or seeds it from the card, and
 * the send click reads, sends and clears it. Any non-blank text is accepted; no format check is
 * made. Edits only reach the shared draft while enableTextWatcher is in effect.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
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

public class MessagesWidgetInputNameViewHolder extends MessagesBaseViewHolder implements TextWatcher {

    private MessagesWidgetListener messagesWidgetListener;
    /**
     * Owner of the shared draft table; a null result from getInputWidgetData means there is no
     * draft.
     */
    private MessagesAdapter messagesAdapter;
    private MessagesItemClickListener itemClickListener;
    private ImageView messageImageView;
    private TextView messageTextView;
    private LinearLayout widgetParent;
    private EditText inputEditText;
    private LinearLayout inputNameParent;
    private RelativeLayout sendButtonView;
    private ImageView sendButtonIcon;
    private TextView errorView;

    /**
     * Resolves the child views once and applies fonts, the field's 4dp rounded outline and the
     * send icon tint, leaving render to set only content and state.
     */
    public MessagesWidgetInputNameViewHolder(View itemView, boolean isSelf, MessagesWidgetListener messagesWidgetListener, MessagesAdapter messagesAdapter, MessagesItemClickListener itemClickListener) {
        super(itemView, isSelf);
        this.messagesWidgetListener = messagesWidgetListener;
        this.messagesAdapter = messagesAdapter;
        this.itemClickListener = itemClickListener;
        widgetParent = itemView.findViewById(R.id.siq_chat_card_type_input_name);
        widgetParent.setLayoutParams(new LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        inputEditText = itemView.findViewById(R.id.siq_chat_card_input_name_edittext);
        inputEditText.setBackground(ResourceUtil.getBackgroundShape(Color.TRANSPARENT, ResourceUtil.getColorAttribute(inputEditText.getContext(), R.attr.siq_chat_card_button_backgroundcolor), DeviceConfig.dpToPx(4), 0, Color.TRANSPARENT));
        inputEditText.setTypeface(DeviceConfig.getRegularFont());
        inputNameParent = itemView.findViewById(R.id.siq_chat_card_input_name_parent);
        sendButtonView = itemView.findViewById(R.id.siq_chat_card_input_send_button);
        sendButtonIcon = itemView.findViewById(R.id.siq_chat_card_input_send_button_icon);
        sendButtonIcon.setColorFilter(ResourceUtil.getColorAttribute(sendButtonIcon.getContext(), R.attr.siq_chat_message_inputcard_sendbutton_iconcolor));
        errorView = itemView.findViewById(R.id.siq_chat_card_input_errorview);
        errorView.setTypeface(DeviceConfig.getRegularFont());

    }

    /**
     * Binds text, then image, then the input area, and sets the width last because it depends on
     * the flag the earlier steps leave behind.
     */
    @Override
    public void render(final SalesIQChat chat, final SalesIQMessage message, boolean latest) {
        super.render(chat, message, latest);

        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        // Lets the text wrap 28dp inside the container width.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));

        // Set when no card image is shown; a visible input area resets it so the widget keeps full
        // width.
        boolean isCardImageGone = false;
        final SalesIQMessageMeta messageMeta = message.getMetaInfo();
        if (messageMeta != null && messageMeta.getDisplayCard() != null && messageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(messageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
            isCardImageGone = true;
        }

        // Set on every bind, but a hidden image takes no taps, so it only acts for a shown image.
        messageImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBotCardImageClick(message);
            }
        });

        // Only the newest message shows the input area; older prompts collapse it.
        if (latest && messageMeta != null && messageMeta.getInputCard() != null) {
            // the visible input card keeps the widget at full width
            isCardImageGone = false;
            inputNameParent.setVisibility(View.VISIBLE);
            inputEditText.setHint(messageMeta.getInputCard().getPlaceholder());
            // Starts each bind with no error shown; an error only appears after a failed send.
            errorView.setVisibility(View.GONE);

            // A non-empty adapter draft wins over the card's preset value; the preset is also
            // stored in the adapter so sending without typing still works. For example, no draft
            // and a preset "Sam" fill the field and store {"value": "Sam"}; with neither, the
            // field is cleared.
            Hashtable<String, String> inputWidgetData = messagesAdapter.getInputWidgetData();
            String inputWidgetName = inputWidgetData != null ? inputWidgetData.get("value") : null;
            if (inputWidgetName != null && inputWidgetName.length() > 0) {
                inputEditText.setText(inputWidgetName);
                inputEditText.setSelection(inputEditText.getText().toString().length());
            }else if (messageMeta.getInputCard().getValue() !=null){
                Hashtable<String, String> widgetData = new Hashtable<>();
                widgetData.put("value", messageMeta.getInputCard().getValue());
                messagesAdapter.setInputWidgetData(widgetData);
                inputEditText.setText(messageMeta.getInputCard().getValue());
                inputEditText.setSelection(inputEditText.getText().toString().length());
            }else{
                inputEditText.setText(null);
            }

            // Deferred to a later message-queue turn so focus and the keyboard request happen
            // after this bind completes.
            inputEditText.post(new Runnable() {
                @Override
                public void run() {
                    inputEditText.requestFocus();
                    LiveChatUtil.showKeyboard(inputEditText.getContext());
                }
            });


            // Radii come in (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the right side is rounded by 3dp, filled with the accent colour.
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
            // Reads the adapter draft, not the field, so the sent text is whatever onTextChanged
            // or the preset seeding last stored.
            sendButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Hashtable<String, String> inputWidgetData = messagesAdapter.getInputWidgetData();
                    String inputWidgetName = inputWidgetData != null ? inputWidgetData.get("value") : null;

                    // Only a blank check: "  Sam " is sent trimmed as "Sam"; null, "" or "   "
                    // fall to the error branch.
                    if (inputWidgetName != null && inputWidgetName.trim().length() > 0) {
                        Hashtable data = new Hashtable();
                        data.put("type", "name");
                        data.put("value", inputWidgetName.trim());
                        messagesWidgetListener.doSendMessage(inputWidgetName.trim(), data);
                        // Drops the draft so a later name card starts empty or from its own
                        // preset.
                        messagesAdapter.setInputWidgetData(null);
                    } else {
                        // Prefers the first entry of the input card's error list, falling back to
                        // the generic name error string when it is null or empty.
                        errorView.setVisibility(View.VISIBLE);
                        ArrayList errorList = messageMeta.getInputCard().getError();
                        if(errorList != null && errorList.size()>0){
                            errorView.setText(String.valueOf(errorList.get(0)));
                        }else {
                            errorView.setText(R.string.livechat_messages_prechatform_traditional_name_error);
                        }
                    }
                }
            });

        } else {
            inputNameParent.setVisibility(View.GONE);
        }


        // Wrap content only for a message with neither an image nor a visible input area;
        // otherwise full container width.
        if (isCardImageGone) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies markdown with the theme's link, quote and bullet colours, then runs
     * matchAndReplaceLine on the result with a run of underscores as the marker.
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
     * Pair with disableTextWatcher; while attached, every edit, including render's own setText
     * calls, rewrites the adapter draft and hides the error.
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

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the field's whole current text in a new table, replacing any previous draft.
        Hashtable<String, String> data = new Hashtable<>();
        data.put("value", s.toString());
        messagesAdapter.setInputWidgetData(data);
    }

    @Override
    public void afterTextChanged(Editable s) {
        errorView.setVisibility(View.GONE);
    }
}
