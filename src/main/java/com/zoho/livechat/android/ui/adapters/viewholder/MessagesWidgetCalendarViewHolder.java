/*
 * Binds a chat message that carries a calendar card to a row view, showing markdown-formatted
 * text, an optional card image and, for the last operator message only, a schedule button. render
 * stores the bound message in a field that the button's click handler reads later, so a tap always
 * acts on the message from the latest render. A tap opens a calendar dialog fragment after a short
 * delay and passes it the message meta info as a string. The data the user picks goes to the
 * widget listener as an outgoing message. The card's width wraps its content when there is neither
 * an image nor a button, and fills the message container otherwise.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.fragments.WidgetCalenderDialogFragement;
import com.zoho.livechat.android.ui.listener.CalendarWidgetPicker;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.Hashtable;

/**
 * Calendar widget view holder
 */
public class MessagesWidgetCalendarViewHolder extends MessagesBaseViewHolder implements View.OnClickListener {

    private TextView messageTextView;
    private ImageView messageImageView;
    private LinearLayout buttonView;
    private TextView buttontextView;
    private ImageView buttonIcon;
    private LinearLayout calendarParent;
    private MessagesWidgetListener widgetListener;
    private MessagesItemClickListener itemClickListener;
    /**
     * Set on each render; the delayed click task reads its meta info when the task runs.
     */
    private SalesIQMessage message;

    /**
     * Instantiates a new Messages widget calendar view holder.
     *
     * @param itemView           the item view
     * @param isOutgoingMessage  the is outgoing message
     * @param listener           the listener
     * @param imagePlaceholderId the image placeholder id
     * @param itemClickListener  the item click listener
     */
    public MessagesWidgetCalendarViewHolder(View itemView, boolean isOutgoingMessage, MessagesWidgetListener listener, int imagePlaceholderId, MessagesItemClickListener itemClickListener) {
        super(itemView, isOutgoingMessage);
        // The listener goes to the base class and is also kept in widgetListener, which the picker
        // callback in onClick uses.
        setWidgetListener(listener);
        this.widgetListener = listener;
        this.itemClickListener = itemClickListener;
        calendarParent = itemView.findViewById(R.id.siq_chat_card_type_calendar);
        messageImageView = itemView.findViewById(R.id.siq_chat_card_image);
        messageTextView = itemView.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());
        buttonView = itemView.findViewById(R.id.siq_chat_card_button);
        // Tints the button background with the themed card button color; SRC_ATOP keeps the
        // drawable's shape and replaces its color.
        buttonView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(buttonView.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        buttontextView = itemView.findViewById(R.id.siq_chat_card_button_text);
        buttontextView.setTypeface(DeviceConfig.getMediumFont());
        buttonIcon = itemView.findViewById(R.id.siq_chat_card_button_icon);
        buttonIcon.setColorFilter(ResourceUtil.getColorAttribute(itemView.getContext(), R.attr.siq_chat_card_button_iconcolor));
    }

    @Override
    public void render(SalesIQChat chat, final SalesIQMessage message, boolean isLastOperatorMessage) {
        super.render(chat, message, isLastOperatorMessage);
        this.message = message;
        // Leaves 28dp of the container width free, converted to pixels for the current screen
        // density.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28.0F));
        // HTML entities are unescaped before markdown runs, so the markdown step sees the plain
        // characters.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));
        boolean noImage = false;
        SalesIQMessageMeta salesIQMessageMeta = message.getMetaInfo();
        // The image shows only when meta info, its display card and the image value are all
        // non-null; if any one is missing, the image is hidden and noImage is recorded for the
        // layout choice below.
        if (salesIQMessageMeta != null && salesIQMessageMeta.getDisplayCard() != null && salesIQMessageMeta.getDisplayCard().getImage() != null) {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(salesIQMessageMeta.getDisplayCard().getImage(), messageImageView);
        } else {
            messageImageView.setVisibility(View.GONE);
            noImage = true;
        }

        // Attached even when the image is hidden; a GONE view receives no taps, so the listener
        // only fires for visible images.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onBotCardImageClick(message);
            }
        });

        boolean nobutton = false;

        // Only the last operator message gets an active button, so older calendar cards in the
        // history can't be scheduled again.
        if (isLastOperatorMessage) {
            String buttonText = salesIQMessageMeta.getInputCard().getLabel();
            // A null label falls back to the default schedule string resource.
            if (buttonText == null) {
                buttontextView.setText(R.string.livechat_widgets_calendar_schedule);
            } else {
                buttontextView.setText(buttonText);
            }
            buttonView.setVisibility(View.VISIBLE);
            // The holder itself handles the tap; see onClick.
            buttonView.setOnClickListener(this);
        } else {
            buttonView.setVisibility(View.GONE);
            nobutton = true;
        }

        // Wrap content only when neither the image nor the button is shown
        if (nobutton && noImage) {
            // For example, a text-only card (no image, no button) gets WRAP_CONTENT width; a card
            // with either one gets the full container width.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            calendarParent.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            calendarParent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Resolves link, quote and bullet colors from the theme, applies markdown with them, then
     * passes the result through matchAndReplaceLine with a run of ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int linkcolor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quotecolor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletcolor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableStringBuilder1 = MarkDownUtil.applyMarkDown(context, new SpannableStringBuilder(text), linkcolor, quotecolor, bulletcolor, false);
        return MarkDownUtil.matchAndReplaceLine(spannableStringBuilder1, "__________");
    }
    

        @Override
        public void onClick (View v){
            // Only taps on the button view start the dialog; other views routed here are ignored.
            if (v.getId() == buttonView.getId()) {
                Handler handler = new Handler();
                // The dialog is opened 200 ms after the tap on a Handler bound to the calling
                // thread's looper.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the message field when the task runs, so it uses whichever message
                        // was bound most recently; this string becomes the fragment's "data"
                        // argument.
                        String calenderedata = message.getMetaInfo().toString();
                        // The button's context must be an AppCompatActivity; any other context
                        // makes this cast throw ClassCastException.
                        AppCompatActivity compatActivity = (AppCompatActivity) buttonView.getContext();
                        FragmentManager fm = compatActivity.getSupportFragmentManager();
                        WidgetCalenderDialogFragement widgetDialogFragment = new WidgetCalenderDialogFragement();
                        widgetDialogFragment.setCalendarWidgetPicker(new CalendarWidgetPicker() {
                            @Override
                            public void onCalendarInfoPicked(String calendardata, Hashtable postParamsTable) {
                                if (widgetListener != null) {
                                    widgetListener.doSendMessage(calendardata, postParamsTable);
                                }
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putString("data", calenderedata);
                        widgetDialogFragment.setArguments(bundle);
                        // Adds the fragment over the activity's root content view and puts it on
                        // the back stack, so Back removes it; commitAllowingStateLoss lets the
                        // commit go ahead even after the activity's state was saved.
                        fm.beginTransaction().add(android.R.id.content, widgetDialogFragment).addToBackStack(null).commitAllowingStateLoss();
                    }
                }, 200L);


            }
        }


    }
