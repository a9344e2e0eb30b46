/*
 * Renders a chat card with an optional image, markdown text and, when the widget is shown, either
 * a single-value slider or a range slider with a Done button. The constructor finds the views and
 * applies fonts, colours and a full container width once. render then fills them for each message.
 * When the widget is shown, render loads the input card's values into the RangeSeekBar, keeps the
 * indicator text in step with the thumbs, and on Done passes the chosen value to
 * widgetListener.doSendMessage. The msgtype given at construction decides, in render, the click
 * handler and changeIndicatorText alike, whether the slider is single-value (20) or a range.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.customviews.slider.RangeSeekBar;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessagesWidgetSliderViewHolder extends MessagesBaseViewHolder {

    private LinearLayout widgetSliderParent;
    private ImageView messageImageView;
    private TextView messageTextView;

    private LinearLayout sliderParentView;

    private LinearLayout buttonView;
    private TextView buttontextView;

    private RangeSeekBar seekBar;

    private RelativeLayout seekbarIndicatorLayout;
    private TextView seekbarIndicatorTextView;

    private TextView seekbarStartView;
    private TextView seekbarEndView;

    private MessagesWidgetListener widgetListener;
    /**
     * Fixed per holder: 20 selects seek bar mode 1 and the "slider" payload, and any other value
     * selects mode 2 and the "range-slider" payload.
     */
    private int msgtype;
    private MessagesItemClickListener itemClickListener;

    public MessagesWidgetSliderViewHolder(View view, boolean incoming, MessagesWidgetListener listener, int msgtype, MessagesItemClickListener messagesItemClickListener) {
        super(view, incoming);
        super.setWidgetListener(listener);
        this.widgetListener = listener;
        this.msgtype = msgtype;
        itemClickListener = messagesItemClickListener;
        widgetSliderParent = view.findViewById(R.id.siq_chat_card_type_slider);

        // Starts at the full message container width, and render replaces these params on every
        // call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        widgetSliderParent.setLayoutParams(params);
        // Clears any click handler on the card body so taps on it do nothing.
        widgetSliderParent.setOnClickListener(null);

        messageImageView = view.findViewById(R.id.siq_chat_card_image);
        messageTextView = view.findViewById(R.id.siq_chat_card_text);
        messageTextView.setTypeface(DeviceConfig.getRegularFont());

        sliderParentView = view.findViewById(R.id.siq_chat_card_slider_parent);

        buttonView = view.findViewById(R.id.siq_chat_card_button);
        buttontextView = view.findViewById(R.id.siq_chat_card_button_text);
        // Tints the existing button background in place with SRC_ATOP, so the drawable's shape
        // stays and only its colour changes to the theme attribute.
        buttonView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(buttonView.getContext(), R.attr.siq_chat_card_button_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        buttontextView.setTypeface(DeviceConfig.getMediumFont());
        buttontextView.setText(R.string.livechat_widgets_done);
        buttontextView.setTextColor(ResourceUtil.fetchAccentColor(buttontextView.getContext()));

        seekBar = view.findViewById(R.id.siq_slider_seekbar);

        seekbarIndicatorLayout = view.findViewById(R.id.siq_chat_card_slider_indicator);
        // A fresh drawable per holder, so each indicator has its own rounded background.
        ViewCompat.setBackground(seekbarIndicatorLayout, getIndicatorBackground());

        seekbarIndicatorTextView = view.findViewById(R.id.siq_chat_card_slider_indicator_text);
        seekbarIndicatorTextView.setTypeface(DeviceConfig.getRegularFont());

        seekbarStartView = view.findViewById(R.id.siq_slider_seekbar_start);
        seekbarStartView.setTypeface(DeviceConfig.getRegularFont());
        seekbarEndView = view.findViewById(R.id.siq_slider_seekbar_end);
        seekbarEndView.setTypeface(DeviceConfig.getRegularFont());

    }

    @Override
    public void render(final SalesIQChat chat, final SalesIQMessage message, boolean showWidget) {
        super.render(chat, message, showWidget);

        // HTML entities are unescaped first so that the markdown pass works on the literal
        // characters.
        messageTextView.setText(formatText(itemView.getContext(), LiveChatUtil.unescapeHtml(message.getText())));

        // The text is kept 28dp narrower than the container, so it never reaches the card edges
        // even when the card is full width.
        messageTextView.setMaxWidth(getMessageContainerWidth() - DeviceConfig.dpToPx(28));

        // Becomes true only when no image is shown, and the widget branch sets it back to false.
        // So the card wraps its content only when it has neither an image nor a slider.
        boolean setDefaultWidth = false;

        SalesIQMessageMeta meta = message.getMetaInfo();

        // The image is hidden if there is no meta, no display card, or no image URL. Any of these
        // lets the card shrink to its text.
        if (meta == null || (meta != null && (meta.getDisplayCard() == null || (meta.getDisplayCard() != null && meta.getDisplayCard().getImage() == null)))) {
            messageImageView.setVisibility(View.GONE);
            setDefaultWidth = true;
        } else {
            messageImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(meta.getDisplayCard().getImage(), messageImageView);
        }

        // Listeners are set again on each render because the holder is reused. The new listener
        // replaces the old one, so the click reports the message currently bound.
        messageImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onBotCardImageClick(message);
            }
        });

        if (showWidget) {
            // the slider always takes the full card width
            setDefaultWidth = false;
            sliderParentView.setVisibility(View.VISIBLE);

            int themeColor = ResourceUtil.getColorAttribute(itemView.getContext(), R.attr.siq_chat_card_slider_thumbcolor);
            int sliderColor = ResourceUtil.getOverlayColor(themeColor, 14);
            int sliderDotColor = ResourceUtil.getOverlayColor(themeColor, 54);
            int sliderDotLightColor = ResourceUtil.getOverlayColor(Color.WHITE, 54);

            // The tick labels come from the input card in the given order. The first and last
            // entries also label the two ends of the bar.
            ArrayList<String> values = meta.getInputCard().getValues();
            if (msgtype == 20) {
                this.seekBar.setSeekBarMode(1);
                this.seekBar.setTickMarkTextArray(values.toArray(new String[values.size()]));
            } else {
                this.seekBar.setSeekBarMode(2);
                this.seekBar.setTickMarkTextArray(values.toArray(new String[values.size()]));
                // In range mode the two thumbs must stay at least one interval apart.
                this.seekBar.setRangeInterval(1);
            }
            this.seekBar.setIndicatorShowMode(1);
            this.seekBar.setIndicatorBackgroundColor(themeColor);
            this.seekBar.setProgressColor(sliderColor, themeColor);
            this.seekBar.setDotColor(sliderDotColor);
            this.seekBar.setDotColorLight(sliderDotLightColor);
            this.seekBar.setProgressHeight(DeviceConfig.dpToPx(4));
            this.seekBar.setThumbDrawable(LiveChatUtil.changeDrawableColor(seekBar.getContext(), R.drawable.salesiq_circle_bg, themeColor));

            // Reads the live seek bar values at click time, not the values captured at render.
            // Nothing is sent if the bar returns no values or no widget listener is set. For
            // example, single values ["5"] send the text "5" with {type: slider, value: 5}. Range
            // values ["10","20"] send the text "10 - 20" with {type: range-slider}, and the value
            // is the list converted by HttpDataWraper.getString.
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> values = seekBar.getValues();
                    if (values.size() > 0 && MessagesWidgetSliderViewHolder.this.widgetListener != null) {
                        Hashtable<String, String> map = new Hashtable<>();
                        String msg;
                        if (MessagesWidgetSliderViewHolder.this.msgtype == 20) {
                            map.put("type", "slider");
                            msg = values.get(0);
                            map.put("value", msg);
                        } else {
                            map.put("type", "range-slider");
                            msg = TextUtils.join(" - ", values);
                            map.put("value", HttpDataWraper.getString(values));
                        }
                        widgetListener.doSendMessage(msg, map);
                    }
                }
            });

            // values must hold at least one entry, because both labels index into the list
            // directly. With a single entry, the start and end show the same text.
            seekbarStartView.setText(values.get(0));
            seekbarEndView.setText(values.get(values.size() - 1));
            // Sets the indicator once from the initial thumb positions, because the listener below
            // fires only on later changes.
            changeIndicatorText(seekBar.getValues());

            this.seekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
                @Override
                public void onRangeChanged(ArrayList<String> values) {
                    changeIndicatorText(values);
                }
            });
        } else {
            sliderParentView.setVisibility(View.GONE);
        }

        // Width is reapplied on every render because a recycled view may still carry the previous
        // message's params.
        if (setDefaultWidth) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetSliderParent.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            widgetSliderParent.setLayoutParams(params);
        }
    }

    /**
     * Builds a spannable from the plain text, applies markdown with the theme's link, quote and
     * bullet colours, then passes it to matchAndReplaceLine with a run of ten underscores. The
     * text that comes back is what gets shown.
     */
    private SpannableStringBuilder formatText(Context context, String text) {
        int link = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int blockquote = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletTextColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);

        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);

        textBuilder = MarkDownUtil.applyMarkDown(context, textBuilder, link, blockquote, bulletTextColor, false);
        textBuilder = MarkDownUtil.matchAndReplaceLine(textBuilder, "__________");

        return textBuilder;
    }

    /**
     * Rounded rectangle with a 4dp corner radius, filled with the theme's indicator background
     * colour.
     */
    private GradientDrawable getIndicatorBackground(){
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DeviceConfig.dpToPx(4));
        bg.setColor(ResourceUtil.getColorAttribute(itemView.getContext(), R.attr.siq_chat_card_slider_indicator_backgroundcolor));
        return bg;
    }

    /**
     * Uses the same formatting as the Done payload text. Single mode shows only the first value,
     * and range mode joins all values with " - ", so ["10","20"] shows "10 - 20".
     */
    private void changeIndicatorText(ArrayList<String> values){
        if(msgtype == 20){
            seekbarIndicatorTextView.setText(values.get(0));
        } else {
            String msg = TextUtils.join(" - ", values);
            seekbarIndicatorTextView.setText(msg);
        }
    }

}
