/*
 * Binds one row of a conversation list: render fills the title, subtitle, time, status tag, unread
 * badge, session clock and operator avatar from a chat model, then routes row clicks to the
 * listener given at construction. Chats whose status is neither 3 nor 4 count as open and show the
 * last message or question, a queue position, a waiting timer or an end-chat countdown. Other
 * chats show the question, prefixed by the visit id when one exists, above the attender name or a
 * missed label. Because rows are recycled, render cancels any earlier waiting timer and sets the
 * badge, clock and status visibility in every branch. The bound chat is kept in a field that the
 * timer and avatar-download callbacks read later.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.MissedVisitor;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.ChatWaitingTimer;
import com.zoho.livechat.android.ui.EndChatTimer;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.DateUtil;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class ConversationViewHolder extends RecyclerView.ViewHolder implements QueueTimerListener, ChatWaitingTimerListener {
    /**
     * Receives the bound chat when the row is tapped; the click handler is reattached on every
     * render.
     */
    private ConversationFragment.ConversationClickListener clickListener;
    private TextView questionView;
    private ImageView attenderView;
    private TextView subtextView;
    private TextView timeView;
    private RelativeLayout listparent;
    private ProgressBar progressBar;
    private TextView badgeView;
    private TextView statusView;
    private EndChatTimer endChatTimer;
    /**
     * Chat passed to the latest render call; the waiting-timer, queue and download callbacks read
     * it after render returns.
     */
    private SalesIQChat salesIQChat;
    /**
     * At most one waiting timer per row: render cancels and clears it first, and
     * handleWaitingTimer cancels any previous one before starting another.
     */
    private ChatWaitingTimer waitingTimer;
    private ImageView sessionclock;

    /**
     * Looks up each child view once, sets the regular font on the text views and builds the
     * theme-coloured backgrounds, so render only has to set content and visibility.
     */
    public ConversationViewHolder(View itemView, ConversationFragment.ConversationClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        listparent = itemView.findViewById(R.id.siq_conversationlist_parent);
        try {
            // The ripple background is applied only on API 21 and above; any failure to load it is
            // logged and the row keeps its layout background.
            if (Build.VERSION.SDK_INT >= 21) {
                listparent.setBackground(listparent.getResources().getDrawable(R.drawable.salesiq_ripple));
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        attenderView = itemView.findViewById(R.id.siq_conversation_imageview);

        questionView = itemView.findViewById(R.id.siq_conversation_title);
        questionView.setTypeface(DeviceConfig.getRegularFont());

        subtextView = itemView.findViewById(R.id.siq_conversation_subtext);
        subtextView.setTypeface(DeviceConfig.getRegularFont());

        timeView = itemView.findViewById(R.id.siq_conversation_time);
        timeView.setTypeface(DeviceConfig.getRegularFont());

        progressBar = itemView.findViewById(R.id.siq_conversation_progressbar);

        sessionclock = itemView.findViewById(R.id.sessionclock);

        badgeView = itemView.findViewById(R.id.siq_conversation_badge);
        badgeView.setTypeface(DeviceConfig.getRegularFont());
        // The unread badge gets an oval background filled with the colour from the theme attribute
        // for unread badges.
        badgeView.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(badgeView.getContext(), R.attr.siq_conversation_unreadbadge_backgroundcolor)));

        statusView = itemView.findViewById(R.id.siq_conversation_status);
        statusView.setTypeface(DeviceConfig.getRegularFont());

    }

    public void render(final SalesIQChat salesIQChat) {
        // Stored before anything else so callbacks fired for this binding see this chat and not
        // the row's previous one.
        this.salesIQChat = salesIQChat;

        // A recycled row may still run a timer started for another chat; cancelling it stops that
        // timer from later filing a missed-visitor request against the wrong row.
        if (waitingTimer != null) {
            waitingTimer.cancel();
            waitingTimer = null;
        }

        loadOperatorImage(salesIQChat);

        // Cleared first because the branches below only sometimes write the subtitle; otherwise
        // text from an earlier binding could stay visible.
        subtextView.setText(null);
        progressBar.setVisibility(View.GONE);

        if (isOpen(salesIQChat.getStatus())) {

            statusView.setVisibility(View.VISIBLE);
            statusView.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.RECTANGLE, ResourceUtil.getColorAttribute(statusView.getContext(), R.attr.siq_conversation_status_backgroundcolor), DeviceConfig.dpToPx(10), 0, 0));
            statusView.setText(R.string.livechat_conversation_status);

            // Connected chats put the attender name in the title and the last message in the
            // subtitle.
            if (salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                questionView.setText(LiveChatUtil.unescapeHtml(salesIQChat.getAttenderName()));
                handleLastMessageInfo(subtextView, salesIQChat);
            } else if (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {

                // For OPEN and TRIGGERED_OPEN, handleLastMessageInfo always shows the chat's
                // question, so the question becomes the title.
                handleLastMessageInfo(questionView, salesIQChat);

                String chid = DeviceConfig.getPreferences().getString("proactive_chid", null);
                // Shows the spinner and the waiting-details text when the chat id is "temp_chid"
                // or "trigger_temp_chid", or when it matches the stored "proactive_chid"
                // preference while a proactive form context has started. Otherwise the chat gets
                // the waiting-for-operator text.
                if (salesIQChat.getChid() != null && (salesIQChat.getChid().equalsIgnoreCase("temp_chid") || salesIQChat.getChid().equalsIgnoreCase("trigger_temp_chid") || (chid != null && salesIQChat.getChid().equalsIgnoreCase(chid) && LiveChatUtil.isProActiveFormContextStarted()))) {
                    progressBar.setVisibility(View.VISIBLE);
                    subtextView.setText(subtextView.getContext().getString(R.string.livechat_conversation_subtitle_waiting_details));
                } else {
                    subtextView.setText(subtextView.getContext().getString(R.string.livechat_operator_waiting_response));
                }
            } else {

                handleLastMessageInfo(subtextView, salesIQChat);

                // Title fallback order: attender name, then the department title from
                // handleDepartmentText, then the last-message text.
                if (salesIQChat.getAttenderName() != null && salesIQChat.getAttenderName().length() > 0) {
                    questionView.setText(LiveChatUtil.unescapeHtml(salesIQChat.getAttenderName()));
                } else if (salesIQChat.getDeptname() != null && salesIQChat.getDeptname().length() > 0) {
                    handleDepartmentText(questionView, salesIQChat);
                } else {
                    handleLastMessageInfo(questionView, salesIQChat);
                }
            }

            // A connected chat with end-chat time left replaces the subtitle with the countdown,
            // styled with the timer text colour, and hides the badge. The clock and badge branches
            // are exclusive, so only one of the two is ever shown.
            if (salesIQChat.getStatus() == ChatStatus.CONNECTED && LiveChatUtil.getremainingtime(salesIQChat.getChid()) > 0) {

                sessionclock.setVisibility(View.VISIBLE);
                sessionclock.setColorFilter(ResourceUtil.getColorAttribute(sessionclock.getContext(), R.attr.siq_conversation_timer_iconcolor));
                subtextView.setText(subtextView.getContext().getString(R.string.livechat_conversation_endchat_timer, DateUtil.getEndChatTimerTime(LiveChatUtil.getremainingtime(salesIQChat.getChid()))));
                subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_timer_textcolor));

                badgeView.setVisibility(View.GONE);

            } else if (salesIQChat.getUnreadCount() > 0) {

                // The badge shows the raw unread count; the subtitle colour is reset here because
                // the timer branch may have changed it on an earlier binding.
                sessionclock.setVisibility(View.GONE);
                badgeView.setVisibility(View.VISIBLE);

                badgeView.setText(String.valueOf(salesIQChat.getUnreadCount()));

                subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_subtitle_textcolor));

            } else {

                sessionclock.setVisibility(View.GONE);
                badgeView.setVisibility(View.GONE);

                subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_subtitle_textcolor));
            }

            if (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {
                // The queue position takes priority over the waiting timer; the timer starts only
                // when no queue position is shown and the embed waiting time is above zero.
                if (salesIQChat.isShowQueue() && salesIQChat.getQueuePosition() > 0) {
                    // The "00" pattern pads to two digits but does not truncate: position 7 shows
                    // "07" and position 123 shows "123".
                    NumberFormat formatter = new DecimalFormat("00");
                    ArrayList<Department> departmentArrayList = DepartmentsUtil.getValidDepartments(salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN, null);
                    // The department name is prefixed only when more than one valid department
                    // exists; with one department it would add nothing.
                    if (departmentArrayList != null && departmentArrayList.size() > 1 && salesIQChat.getDeptname() != null) {
                        String message = salesIQChat.getDeptname() + " | " + subtextView.getContext().getResources().getString(R.string.livechat_conversation_subtitle_queue_position, formatter.format(salesIQChat.getQueuePosition()));
                        SpannableStringBuilder sb = new SpannableStringBuilder(message);
                        // Bolds everything after the department name and the three-character " | "
                        // separator. For department "Sales" (5 characters) the bold span starts at
                        // index 8 and runs to the end.
                        sb.setSpan(new StyleSpan(Typeface.BOLD), salesIQChat.getDeptname().length() + 3, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        subtextView.setText(sb);
                        subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_subtitle_textcolor));
                    } else {
                        subtextView.setText(subtextView.getContext().getResources().getString(R.string.livechat_conversation_subtitle_queue_position, formatter.format(salesIQChat.getQueuePosition())));
                        subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.colorAccent));
                    }
                } else if (LiveChatUtil.getEmbedWaitingTime() > 0) {
                    handleWaitingTimer(salesIQChat.getWaitingTimerStartTime(), LiveChatUtil.getEmbedWaitingTime());
                }
            }

        } else {

            statusView.setVisibility(View.GONE);
            Spannable question = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQChat.getQuestion()));
            // With a visit id of "42", the title reads "#42 | " followed by the question; without
            // a visit id it is just the question, turned into a plain string.
            String ticket_id = (salesIQChat.getVisitid() != null && salesIQChat.getVisitid().length() > 0) ? "#" + (salesIQChat.getVisitid() + " | " + question) : "" + question;
            questionView.setText(ticket_id);

            // A missed chat, or a closed chat with no attender name, gets the missed subtitle;
            // otherwise the subtitle is the attender name with smiley spans applied.
            if (salesIQChat.getStatus() == ChatStatus.MISSED) {
                subtextView.setText(subtextView.getContext().getString(R.string.livechat_conversation_subtitle_missed));
                subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_subtitle_textcolor));
            } else if (salesIQChat.getAttenderName() != null && salesIQChat.getAttenderName().length() > 0) {
                Spannable contactInfo = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQChat.getAttenderName()));
                subtextView.setText(LiveChatUtil.getString(contactInfo));
                subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_subtitle_textcolor));
            } else {
                subtextView.setText(subtextView.getContext().getString(R.string.livechat_conversation_subtitle_missed));
                subtextView.setTextColor(ResourceUtil.getColorAttribute(subtextView.getContext(), R.attr.siq_conversation_subtitle_textcolor));
            }

            badgeView.setVisibility(View.GONE);
            sessionclock.setVisibility(View.GONE);
        }

        // A last-message time of 0 or less counts as unknown, and the time view is cleared.
        if (salesIQChat.getLastmsgtime() > 0) {
            timeView.setText(DateUtil.getTimeDifference(salesIQChat.getLastmsgtime()));
        } else {
            timeView.setText(null);
        }

        // The listener closes over the chat passed to this call, so a recycled row reports the
        // chat it is currently showing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onChatClicked(salesIQChat);
            }
        });
    }

    /**
     * Converts the timer's start time and total embed waiting time into the seconds still left.
     * For example, 45 seconds left gives a 45000 ms countdown ticking every 1000 ms. Nothing
     * starts if the wait has already run out.
     */
    private void handleWaitingTimer(long waitingTimerStartTime, long embedWaitingTime) {
        int remainingTime = LiveChatUtil.getTimeRemaining(waitingTimerStartTime, LiveChatUtil.getInteger(embedWaitingTime));
        if (remainingTime > 0) {
            if (waitingTimer != null) {
                waitingTimer.cancel();
            }
            waitingTimer = new ChatWaitingTimer(remainingTime * 1000, 1000);
            // This holder is the listener, so finishing the countdown calls onWaitingTimerFinish
            // below.
            waitingTimer.addListener(this);
            waitingTimer.start();
        }
    }

    @Override
    public void onWaitingTimerTick(long timeDiff) {

    }

    @Override
    public void onWaitingTimerFinish() {
        // When the wait runs out, a missed-visitor request is sent for the visitor of the chat
        // currently bound to this row.
        new MissedVisitor(salesIQChat.getVisitorid(), true).request();
    }


    @Override
    public void onQueueTick(long timeDiff) {
    }

    @Override
    public void onQueueFinish() {
        // Restamps the queue start with server time and writes the chat back through the content
        // provider, so the stored chat carries the new queue start time.
        salesIQChat.setQueueStartTime(LDChatConfig.getServerTime());
        ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);
    }

    private void loadOperatorImage(SalesIQChat chat) {

        // Captured as a final local so the download callback can compare it against whatever chat
        // the row shows when the download ends.
        final String id = chat.getAttenderid();
        Drawable defaultOperatorImage;
        // The fallback avatar is the bot image for bot attenders, the dark-theme operator image
        // when the theme name is "DARK" in any case, and the light one otherwise.
        if(chat.isBotAttender()){
            defaultOperatorImage = AppCompatResources.getDrawable(attenderView.getContext(), R.drawable.salesiq_vector_bot_default);
        } else if ("DARK".equalsIgnoreCase(ResourceUtil.getthemename(attenderView.getContext()))) {
            defaultOperatorImage = AppCompatResources.getDrawable(attenderView.getContext(), R.drawable.salesiq_operator_default_dark);
        } else {
            defaultOperatorImage = AppCompatResources.getDrawable(attenderView.getContext(), R.drawable.salesiq_operator_default_light);
        }
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        ViewCompat.setBackground(attenderView, shape);

        // Images are cached in memory only, decoded as RGB_565, honour EXIF orientation and are
        // drawn as circles.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer()).build();

        // The default is set before any loading so a recycled row never keeps the previous chat's
        // avatar while the real one loads.
        attenderView.setImageDrawable(defaultOperatorImage);

        if (id != null) {

            final File file = ImageUtils.INSTANCE.getFileFromDisk(id);

            // The local file is used only when the cache already records this attender and the
            // file exists; otherwise the image is downloaded again.
            if (SalesIQCache.isUserImageAvailable(id) && file.exists()) {
                ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(file), attenderView, displayImageOptions);
            } else {

                FileDownloader.getInstance().downloadFile(UrlUtil.getOperatorImageUrl(id), id, 0, new FileDownloadingListener() {
                    @Override
                    public void onDownloadStarted() {

                    }

                    @Override
                    public void onDownloadFailed() {

                    }

                    @Override
                    public void onDownloadComplete() {
                        SalesIQChat currentChat = ConversationViewHolder.this.salesIQChat;
                        // The download finishes asynchronously; if the row has since been rebound
                        // to no chat or to a chat with another attender, the image is not drawn
                        // into it.
                        if (currentChat == null || !id.equals(currentChat.getAttenderid())) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(file), attenderView, displayImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // After a successful load the attender id is recorded in the
                                // cache, so later binds take the disk path in the branch above and
                                // skip the download.
                                SalesIQCache.addUser(id);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }

                    @Override
                    public void onProgressUpdate(int currentProgress, int totalProgress) {

                    }
                });
            }
        }
    }

    /**
     * Turns a message into styled text: markdown is applied with the theme's link and bullet
     * colours, a transparent colour for another argument and a final true flag, and the result
     * then goes through matchAndReplaceLine with the "___" marker.
     */
    private SpannableStringBuilder formatMessage(Context cotext, Spannable message) {
        SpannableStringBuilder sb = new SpannableStringBuilder(message);
        sb = MarkDownUtil.applyMarkDown(cotext, sb, ResourceUtil.getColorAttribute(cotext, R.attr.siq_chat_message_linkcolor), Color.TRANSPARENT, ResourceUtil.getColorAttribute(cotext, R.attr.siq_chat_message_bulletcolor), true);
        sb = MarkDownUtil.matchAndReplaceLine(sb, "___");
        return sb;
    }

    private void handleLastMessageInfo(TextView messageView, SalesIQChat salesIQChat) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            // A missing last-message payload, or a chat still in OPEN or TRIGGERED_OPEN, shows the
            // chat's question instead of the last message.
            if (salesIQChat.getLastmsginfo() == null || salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {
                Spannable question = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQChat.getQuestion()));
                messageView.setText(question);
                return;
            }

            // The stored payload decodes either to a plain string, shown as-is with smiley spans,
            // or to a table holding the message type, sender and body.
            if (HttpDataWraper.getObject(salesIQChat.getLastmsginfo()) instanceof String) {
                Spannable messageSpannable = SmileyParser.getInstance().addSmileySpans(salesIQChat.getLastmsginfo());
                builder.append(LiveChatUtil.getString(messageSpannable));
            } else {
                Hashtable hashTable = (Hashtable) HttpDataWraper.getObject(salesIQChat.getLastmsginfo());
                int type = LiveChatUtil.getInteger(hashTable.get("mtype"));
                String sender = LiveChatUtil.getString(hashTable.get("sender"));

                // 12: text message, 20: attachment
                if (type == 12) {
                    String message = LiveChatUtil.unescapeHtml(LiveChatUtil.getString(hashTable.get("msg")));
                    Spannable messageSpannable = SmileyParser.getInstance().addSmileySpans(message);
                    // A sender starting with "$" marks the line with the livechat_messages_you
                    // label followed by ": ". Such messages keep only their smiley spans, while
                    // other senders' text also gets markdown styling.
                    if (sender.startsWith("$")) {
                        builder.append(messageView.getContext().getString(R.string.livechat_messages_you) + ": ");
                        builder.append(messageSpannable);
                    } else {
                        builder.append(formatMessage(itemView.getContext(), messageSpannable));
                    }

                } else if (type == 20) {
                    Hashtable attachmentTable = (Hashtable) hashTable.get("msg");
                    SalesIQMessageAttachment attachment = new SalesIQMessageAttachment(attachmentTable);
                    Drawable icon;
                    String type_string = "";
                    if (sender.startsWith("$")) {
                        builder.append(messageView.getContext().getString(R.string.livechat_messages_you) + ": ");
                    }
                    // The attachment kind is chosen in this order: any dimensions mean an image;
                    // otherwise a content value containing "audio" or "video" picks that kind;
                    // anything else falls back to the generic attachment icon and label.
                    if (attachment.getDim() != null) {
                        icon = AppCompatResources.getDrawable(messageView.getContext(), R.drawable.salesiq_vector_image);
                        type_string = messageView.getContext().getString(R.string.livechat_conversation_filetype_image);
                    } else if (attachment.getContent() != null && attachment.getContent().contains("audio")) {
                        icon = AppCompatResources.getDrawable(messageView.getContext(), R.drawable.salesiq_vector_audio_icon);
                        type_string = messageView.getContext().getString(R.string.livechat_conversation_filetype_audio);
                    } else if (attachment.getContent() != null && attachment.getContent().contains("video")) {
                        icon = AppCompatResources.getDrawable(messageView.getContext(), R.drawable.salesiq_vector_video);
                        type_string = messageView.getContext().getString(R.string.livechat_conversation_filetype_video);
                    } else {
                        icon = AppCompatResources.getDrawable(messageView.getContext(), R.drawable.salesiq_vector_attach);
                        type_string = messageView.getContext().getString(R.string.livechat_conversation_filetype_others);
                    }
                    icon.setBounds(0, 0, DeviceConfig.dpToPx(18), DeviceConfig.dpToPx(18));

                    // The two leading spaces give the icon a character to replace: the ImageSpan
                    // covers index 0 to 1, and the second space separates the 18 dp icon from the
                    // label.
                    type_string = "  " + type_string;
                    SpannableStringBuilder messageSpannable = new SpannableStringBuilder(type_string);
                    messageSpannable.setSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    builder.append(messageSpannable);
                }
            }
            // Message types other than the two handled above leave the builder empty, so the view
            // is cleared.
            messageView.setText(builder);
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    private void handleDepartmentText(TextView messageView, SalesIQChat salesIQChat) {
        String deptName = salesIQChat.getDeptname();
        // The length of the department name sets how many trailing characters of the formatted
        // title are bolded. For "Billing" (7 characters), the last 7 characters of the title
        // become bold.
        int nameStartIndex = deptName != null ? deptName.length() : 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (nameStartIndex > 0) {
            String title = messageView.getContext().getString(R.string.livechat_conversation_in_dept, deptName);
            builder.append(title);
            builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - nameStartIndex, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The attender phrase is appended after the department phrase, and its trailing run of
        // attender-name length is bolded the same way.
        if (!TextUtils.isEmpty(salesIQChat.getAttenderName())) {
            builder.append(messageView.getContext().getString(R.string.livechat_conversation_with_attender, salesIQChat.getAttenderName()));
            builder.setSpan(new StyleSpan(Typeface.BOLD), builder.length() - salesIQChat.getAttenderName().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        messageView.setText(builder);
    }

    /**
     * Any status other than 3 and 4 takes render's open-chat branch.
     */
    private boolean isOpen(int status) {
        return !(status == 3 || status == 4);
    }

}
