/*
 * Looks up the chat screen's views once, from the root view passed to the constructor, styles
 * them, and then hands the same instances out through getters so other code can show, hide or fill
 * them. Styling takes the regular and medium fonts from DeviceConfig and colors from ResourceUtil,
 * which resolves them from theme attributes and the accent color. Most colors go on as SRC_ATOP
 * color filters on icons, backgrounds and progress drawables. The audio recording area is set to
 * GONE here, so it starts hidden until other code shows it. No state is kept beyond the view
 * references, and only the constructor calls findViewById.
 */
package com.zoho.livechat.android.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.ResourceUtil;

/**
 * Chat Activity View Holder
 */
public class ChatViewHolder {

    // represents view for the entire chat view excluding header
    private LinearLayout bottomLayout;
    // represents view for the chat layout where messages will be shown
    private FrameLayout chatLayout;
    // represents view to show bot chat waiting time
    private LinearLayout timerLayout;
    /**
     * Shows the bot waiting time inside timerLayout; the constructor sets it to the regular font,
     * and getTimerTextView returns it.
     */
    private TextView timerTextView;

    /**
     * Container for the new-message notice, found by id in the constructor but given no styling
     * there.
     */
    private LinearLayout newMessageLayout;
    /**
     * Represents the text view to show new messages received when not in latest chat
     */
    private TextView newMsgTextView;
    // represents input field when operator is connected
    private EditText msgEditText;
    // represents action button when operator is connected
    private RelativeLayout actionLayout;
    /**
     * Icon inside actionLayout, tinted in the constructor from the
     * siq_chat_input_attachment_iconcolor theme attribute.
     */
    private ImageView actionButton;
    // represents recycler view which contains all chat messages
    private RecyclerView chatRecyclerView;
    // represents send button when operator is connected
    private RelativeLayout sendLayout;
    /**
     * Icon inside sendLayout; the constructor applies no filter to it, so it keeps the colors the
     * layout gives it.
     */
    private ImageView sendButton;
    // represents progress dialog for chat view
    private ProgressBar messageLoadingView;
    // represents view for empty message
    private RelativeLayout chatMessagesParentView;
    // represents view for displaying message at the bottom in bot mode
    private TextView offlineMessageView;
    // represents view for input field when operator is not connected
    private RelativeLayout inputParentLayout;
    // represents layout where bot transfer text will be shown
    private LinearLayout botChatTransferLayout;
    /**
     * Text of the bot transfer prompt, set to the regular font.
     */
    private TextView botChatTransferTextView;
    // represents layout where bot transfer action button will be shown
    private LinearLayout botChatTransferAcceptLayout;
    /**
     * Label inside botChatTransferAcceptLayout, set to the medium font, while the prompt text uses
     * the regular font.
     */
    private TextView botChatTransferAcceptTextView;

    // represents layout where no internet error msg will be shown
    private LinearLayout noInternetLayout;

    // represents progress bar when network is offline
    private ProgressBar noInternetProgressBar;

    // represents layout where user can record audio
    private FrameLayout recordAudioParentView;

    // represents layout of timer in audio recording
    private View recordTimeIconView;
    /**
     * Recording time text; the constructor sets both its font, to the regular font, and its text
     * color, from the siq_chat_record_timer_textcolor attribute.
     */
    private TextView recordTimeView;

    // represents layout of slide text when audio is being recorded
    private TextView recordCancelTextView;
    /**
     * Icon next to recordCancelTextView, tinted from the siq_chat_recordslide_iconcolor attribute.
     */
    private ImageView recordCancelSwipeIcon;

    /**
     * Record button container whose background drawable is tinted in the constructor, so the
     * layout must give it a background.
     */
    private RelativeLayout recordButtonLayout;
    /**
     * Icon of the record button, left untinted by the constructor.
     */
    private ImageView recordButtonIcon;

    /**
     * Container for the cancel hint views, stored only so getRecordCancelLayout can return it.
     */
    private LinearLayout recordCancelLayout;

    /**
     * View whose background is tinted with a color derived from the accent color and multiplied
     * onto the drawable.
     */
    private RelativeLayout recordAudioAnimView;

    /**
     * Container returned by getReopenChatParent; the constructor applies no styling to it.
     */
    private LinearLayout reopenParent;
    /**
     * Reopen button whose layout background is replaced in the constructor by a shape from
     * ResourceUtil.getBackgroundShape.
     */
    private RelativeLayout reopenButton;
    /**
     * Reopen label, set to the medium font.
     */
    private TextView reopenButtonText;

    /**
     * Badge containers; both are stored as found, with no styling applied.
     */
    private LinearLayout advertiseBadgeParent;
    private LinearLayout advertiseBadgeLayout;

    /**
     * Queue banner container; its title uses the regular font in bold, and its subtitle is what
     * getQueueTimerTextView returns.
     */
    private LinearLayout queueParent;
    private TextView queueTitle;
    private TextView queueSubTitle;

    /**
     * Position box of the queue banner: its background is tinted, the number uses the regular font
     * in bold, and its caption uses the regular font.
     */
    private LinearLayout queuePositionParent;
    private TextView queuePosition;
    private TextView queuePositionSubTitle;

    // represents view for separator
    private View separatorView;

    /**
     * The view must contain every id looked up here. findViewById returns null for a missing id,
     * so any view that is then styled, or whose getBackground() or getIndeterminateDrawable() is
     * used, would throw a NullPointerException; views that are only stored, such as chatLayout,
     * would just stay null.
     */
    public ChatViewHolder(View view) {
        bottomLayout = view.findViewById(R.id.siq_bottom_layout);
        chatLayout = view.findViewById(R.id.siq_chat_layout);
        timerLayout = view.findViewById(R.id.siq_timer_layout);
        timerTextView = view.findViewById(R.id.siq_timerclocktext);
        timerTextView.setTypeface(DeviceConfig.getRegularFont());
        newMessageLayout= view.findViewById(R.id.siq_newmessage);
        newMsgTextView = view.findViewById(R.id.siq_newmessagetext);
        newMsgTextView.setTypeface(DeviceConfig.getRegularFont());
        msgEditText = view.findViewById(R.id.siq_msg_input);
        msgEditText.setTypeface(DeviceConfig.getRegularFont());
        actionLayout = view.findViewById(R.id.siq_action_layout);
        actionButton = view.findViewById(R.id.siq_action_button);
        // ImageView.setColorFilter(int) uses SRC_ATOP, so the icon keeps its shape and takes the
        // attribute color.
        actionButton.setColorFilter(ResourceUtil.getColorAttribute(actionButton.getContext(),R.attr.siq_chat_input_attachment_iconcolor));

        chatRecyclerView = view.findViewById(R.id.siq_chatmessagesrecylerview);
        sendLayout = view.findViewById(R.id.siq_send_layout);
        sendButton = view.findViewById(R.id.siq_send_button);
        messageLoadingView = view.findViewById(R.id.siq_messages_progress);
        // Tints the loading spinner with the accent color; SRC_ATOP only paints where the drawable
        // is already opaque.
        messageLoadingView.getIndeterminateDrawable().setColorFilter(ResourceUtil.fetchAccentColor(messageLoadingView.getContext()), android.graphics.PorterDuff.Mode.SRC_ATOP);
        chatMessagesParentView = view.findViewById(R.id.siq_chatmessages_parentview);
        offlineMessageView = view.findViewById(R.id.siq_offline_message);
        offlineMessageView.setTypeface(DeviceConfig.getRegularFont());
        inputParentLayout = view.findViewById(R.id.siq_text_file_input);
        botChatTransferLayout = view.findViewById(R.id.siq_transfer_operator_layout);
        botChatTransferTextView = view.findViewById(R.id.siq_transfer_content);
        botChatTransferTextView.setTypeface(DeviceConfig.getRegularFont());
        botChatTransferAcceptLayout = view.findViewById(R.id.siq_transfer_yes);
        botChatTransferAcceptTextView = view.findViewById(R.id.siq_transfer_yes_text);
        botChatTransferAcceptTextView.setTypeface(DeviceConfig.getMediumFont());
        noInternetLayout = view.findViewById(R.id.siq_noInternet_layout);
        noInternetProgressBar = view.findViewById(R.id.siq_noInternet_progressBar);
        // The offline spinner is tinted plain white, not from a theme attribute.
        noInternetProgressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);

        recordAudioParentView = view.findViewById(R.id.siq_audio_input);
        // GONE means the recording area takes no space in the layout until other code changes its
        // visibility.
        recordAudioParentView.setVisibility(View.GONE);

        recordTimeIconView = view.findViewById(R.id.siq_recording_icon);
        // Tints the indicator's background drawable, not an image, so the layout must give this
        // view a background.
        recordTimeIconView.getBackground().setColorFilter(ResourceUtil.getColorAttribute(recordTimeIconView.getContext(), R.attr.siq_chat_record_timer_indicatorcolor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        recordTimeView = view.findViewById(R.id.siq_recording_time);
        recordTimeView.setTypeface(DeviceConfig.getRegularFont());
        recordTimeView.setTextColor(ResourceUtil.getColorAttribute(recordTimeView.getContext(), R.attr.siq_chat_record_timer_textcolor));

        recordCancelTextView = view.findViewById(R.id.siq_record_cancel_text);
        recordCancelTextView.setTextColor(ResourceUtil.getColorAttribute(recordCancelTextView.getContext(), R.attr.siq_chat_recordslide_textcolor));
        recordCancelTextView.setTypeface(DeviceConfig.getRegularFont());

        recordCancelSwipeIcon = view.findViewById(R.id.siq_record_cancel_swipe_icon);
        recordCancelSwipeIcon.setColorFilter(ResourceUtil.getColorAttribute(recordCancelSwipeIcon.getContext(), R.attr.siq_chat_recordslide_iconcolor), android.graphics.PorterDuff.Mode.SRC_ATOP);

        recordButtonLayout = view.findViewById(R.id.siq_record_button_layout);
        recordButtonLayout.getBackground().setColorFilter(ResourceUtil.getColorAttribute(recordButtonLayout.getContext(), R.attr.siq_chat_recordbutton_backgroundcolor), android.graphics.PorterDuff.Mode.SRC_ATOP);
        recordButtonIcon = view.findViewById(R.id.siq_record_button);

        recordCancelLayout = view.findViewById(R.id.siq_slidecancel_view);

        recordAudioAnimView = view.findViewById(R.id.siq_record_audio_anim_view);
        // MULTIPLY blends the color into the background's own colors instead of replacing them,
        // unlike the SRC_ATOP filters above; the color comes from ResourceUtil.getOverlayColor
        // applied to colorAccent with 64.
        recordAudioAnimView.getBackground().setColorFilter(ResourceUtil.getOverlayColor(ResourceUtil.getColorAttribute(recordAudioAnimView.getContext(), R.attr.colorAccent), 64), PorterDuff.Mode.MULTIPLY);

        reopenParent = view.findViewById(R.id.siq_reopen_parent);
        reopenButton = view.findViewById(R.id.siq_reopen_button_layout);
        // Replaces whatever background the layout gave the button with a shape built from the
        // siq_chat_reopenbutton_backgroundcolor attribute and DeviceConfig.dpToPx(4).
        reopenButton.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(reopenButton.getContext(), R.attr.siq_chat_reopenbutton_backgroundcolor), DeviceConfig.dpToPx(4), 0, 0));
        reopenButtonText = view.findViewById(R.id.siq_reopen_button_text);
        reopenButtonText.setTypeface(DeviceConfig.getMediumFont());

        advertiseBadgeParent = view.findViewById(R.id.siq_advertise_badge_parent);
        advertiseBadgeLayout = view.findViewById(R.id.siq_advertise_badge_layout);

        queueParent = view.findViewById(R.id.siq_queue_parent);

        queueTitle = view.findViewById(R.id.siq_queue_title);
        queueTitle.setTextColor(ResourceUtil.getColorAttribute(queueTitle.getContext(), R.attr.siq_chat_queuebanner_title_textcolor));
        // Typeface.BOLD with the regular font asks the TextView for a bold style; if the font has
        // no bold face, Android draws a synthetic bold.
        queueTitle.setTypeface(DeviceConfig.getRegularFont(), Typeface.BOLD);

        queueSubTitle = view.findViewById(R.id.siq_queue_subtitle);
        queueSubTitle.setTextColor(ResourceUtil.getColorAttribute(queueSubTitle.getContext(), R.attr.siq_chat_queuebanner_subtitle_textcolor));
        queueSubTitle.setTypeface(DeviceConfig.getRegularFont());

        queuePositionParent = view.findViewById(R.id.siq_queue_position_parent);
        // Tinting the position box's background needs a background drawable set in the layout.
        queuePositionParent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(queuePositionParent.getContext(), R.attr.siq_chat_queuebanner_position_backgroundcolor), android.graphics.PorterDuff.Mode.SRC_ATOP);

        queuePosition = view.findViewById(R.id.siq_queue_position);
        queuePosition.setTextColor(ResourceUtil.getColorAttribute(queuePosition.getContext(), R.attr.siq_chat_queuebanner_position_textcolor));
        queuePosition.setTypeface(DeviceConfig.getRegularFont(), Typeface.BOLD);

        queuePositionSubTitle = view.findViewById(R.id.siq_queue_position_subtitle);
        queuePositionSubTitle.setTextColor(ResourceUtil.getColorAttribute(queuePositionSubTitle.getContext(), R.attr.siq_chat_queuebanner_position_subtitle_textcolor));
        queuePositionSubTitle.setTypeface(DeviceConfig.getRegularFont());

        // The separator is only stored; its visibility is left to whoever calls getSeparatorView.
        separatorView = view.findViewById(R.id.siq_bottom_layout_separator);
    }

    /**
     * Each getter returns the same instance found in the constructor, so changes made through it
     * show on screen directly.
     */
    public RecyclerView getChatRecyclerView() {
        return chatRecyclerView;
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    public LinearLayout getTimerLayout() {
        return timerLayout;
    }

    public TextView getTimerTextView() {
        return timerTextView;
    }

    /**
     * Returns queueSubTitle, the queue banner subtitle view, not timerTextView.
     */
    public TextView getQueueTimerTextView() {
        return queueSubTitle;
    }

    public EditText getMsgEditText() {
        return msgEditText;
    }

    public ImageView getActionButton() {
        return actionButton;
    }

    public RelativeLayout getActionLayout() {
        return actionLayout;
    }

    public RelativeLayout getSendLayout() {
        return sendLayout;
    }

    public ImageView getSendButton() {
        return sendButton;
    }

    public ProgressBar getMessageLoadingView() {
        return messageLoadingView;
    }

    public RelativeLayout getChatMessagesParentView() {
        return chatMessagesParentView;
    }

    public TextView getOfflineMessageView() {
        return offlineMessageView;
    }

    public FrameLayout getRecordAudioParentView() {
        return recordAudioParentView;
    }

    public ImageView getRecordButtonIcon() {
        return recordButtonIcon;
    }

    public RelativeLayout getRecordButtonLayout() {
        return recordButtonLayout;
    }

    public TextView getRecordCancelTextView() {
        return recordCancelTextView;
    }

    public TextView getRecordTimeView() {
        return recordTimeView;
    }

    public View getRecordTimeIconView() {
        return recordTimeIconView;
    }

    public LinearLayout getRecordCancelLayout() {
        return recordCancelLayout;
    }

    public RelativeLayout getRecordAudioAnimView() {
        return recordAudioAnimView;
    }

    public RelativeLayout getInputParentLayout() {
        return inputParentLayout;
    }

    public LinearLayout getBotChatTransferLayout() {
        return botChatTransferLayout;
    }

    public LinearLayout getnoInternetLayout() {
        return noInternetLayout;
    }

    public LinearLayout getBotChatTransferAcceptLayout() {
        return botChatTransferAcceptLayout;
    }

    public TextView getBotChatTransferTextView() {
        return botChatTransferTextView;
    }

    public TextView getBotChatTransferAcceptTextView() {
        return botChatTransferAcceptTextView;
    }

    public LinearLayout getReopenChatParent() {
        return reopenParent;
    }

    public RelativeLayout getReopenChatButton() {
        return reopenButton;
    }

    public LinearLayout getAdvertiseBadgeParent() {
        return advertiseBadgeParent;
    }

    public LinearLayout getAdvertiseBadgeLayout() {
        return advertiseBadgeLayout;
    }

    public LinearLayout getQueueParent() {
        return queueParent;
    }

    /**
     * Returns the bold position number view, not its caption or the position box.
     */
    public TextView getQueuePositionText() {
        return queuePosition;
    }

    public View getSeparatorView() {
        return separatorView;
    }

}
