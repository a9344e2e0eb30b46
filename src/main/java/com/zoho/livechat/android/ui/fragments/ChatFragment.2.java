/*
 * Drives a live-chat conversation screen from one SalesIQChat record, whose numeric status decides
 * which offline banner, action-bar title, options-menu item and countdown timer are shown.
 * onResume reloads that record from the SIQ_CONVERSATIONS table by its pkid, marks the chat UI
 * live, registers the "receivelivechat" local broadcast receiver, clears push notifications and
 * restores any saved draft. onPause undoes this: it marks the UI not live, unregisters the
 * receiver, cancels all three timers and saves the draft, so the two callbacks must stay paired.
 * shareConfirmation puts a full-screen preview window over the activity before an image or file is
 * handed on to be sent.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.NotificationService;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.ChatWaitingTimer;
import com.zoho.livechat.android.ui.EndChatTimer;
import com.zoho.livechat.android.ui.QueueTimer;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.AudioPlayer;
import com.zoho.livechat.android.utils.CustomTypefaceSpan;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.io.InputStream;

/**
 * Implements click, text, touch, timer and widget listener interfaces so the view holder and the
 * three timers can call back into this fragment; salesIQChat is the state nearly every method
 * reads, and it can be null when no conversation exists yet.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    /**
     * Holds the offline banner and message input; it is dereferenced without a null check in
     * handleAppStatus, onResume and onPause, so it must be set before those run.
     */
    private ChatViewHolder chatViewHolder;
    /**
     * Target of setTitle and of the toolbar tint in onCreateOptionsMenu; used without a null
     * check.
     */
    private ActionBar mActionBar;

    /**
     * Each timer is cancelled in onPause when non-null and restarted from stored times through the
     * handle* calls in onResume.
     */
    private EndChatTimer endChatTimer;
    private ChatWaitingTimer waitingTimer;
    private QueueTimer queueTimer;

    /**
     * Current conversation; onResume may replace it with a freshly read row, and when it is null
     * the placeholder chid "temp_chid" is reported as live.
     */
    private SalesIQChat salesIQChat;

    /**
     * Re-applies every status-dependent piece of the UI in a fixed order: live flag first, then
     * bottom view, message list, action button, title and offline banner.
     */
    private void handleChat() {
        DeviceConfig.setChatUILive(true, salesIQChat != null ? salesIQChat.getChid() : "temp_chid");
        handleBottomView();
        refreshChatList();
        setActionButtonState();
        setTitle();
        handleAppStatus();
    }

    /**
     * Shows the offline banner only when there is no chat or its status is outside an excluded
     * set, the embed status is false and SalesIQCache allows it; the two branches differ only in
     * that status 4 is excluded when conversations are enabled.
     */
    private void handleAppStatus() {
        if (LiveChatUtil.isConversationEnabled()) {
            // Example: with conversations enabled, status 4, embed status false and the cache
            // allowing it gives false, so the banner is hidden; the same chat in the else branch
            // would show the banner.
            boolean showOfflineMessage = ((salesIQChat == null || (salesIQChat.getStatus() != 2 && salesIQChat.getStatus() != 7 && salesIQChat.getStatus() != 4)) && !LiveChatUtil.getEmbedStatus() && SalesIQCache.canShowOfflineMessage());
            if (showOfflineMessage) {
                chatViewHolder.getOfflineMessageView().setVisibility(View.VISIBLE);
                // getActivity() is dereferenced here, so this is only valid while the fragment is
                // attached.
                chatViewHolder.getOfflineMessageView().setText(LiveChatUtil.getOfflineMessage(getActivity().getApplicationContext()));
            } else {
                chatViewHolder.getOfflineMessageView().setVisibility(View.GONE);
            }
        } else {
            boolean showOfflineMessage = ((salesIQChat == null || (salesIQChat.getStatus() != 2 && salesIQChat.getStatus() != 7)) && !LiveChatUtil.getEmbedStatus() && SalesIQCache.canShowOfflineMessage());
            if (showOfflineMessage) {
                chatViewHolder.getOfflineMessageView().setVisibility(View.VISIBLE);
                chatViewHolder.getOfflineMessageView().setText(LiveChatUtil.getOfflineMessage(getActivity().getApplicationContext()));
            } else {
                chatViewHolder.getOfflineMessageView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored row is re-read only for a chat with a non-empty pkid whose status is not 4,
        // so any changes written to the table while paused are picked up.
        if (salesIQChat != null && salesIQChat.getStatus() != 4 && salesIQChat.getPkid() != null && salesIQChat.getPkid().length() > 0) {
            LiveChatUtil.log("UI | ChatFragment | onresume: pkid is not null");
            // sqlEscapeString wraps the pkid in quotes and escapes embedded quotes, so it is
            // embedded as a single string literal.
            String query = "SELECT * FROM SIQ_CONVERSATIONS WHERE _id = " + DatabaseUtils.sqlEscapeString(salesIQChat.getPkid());
            Cursor cursor = null;
            try{
                cursor = CursorUtility.INSTANCE.executeRawQuery(query);
                // If no row matches, the existing object is kept; any query failure is logged, and
                // the cursor is closed in finally on every path.
                if(cursor.moveToFirst()){
                    salesIQChat = new SalesIQChat(cursor);
                }
            }catch (Exception e){
                LiveChatUtil.log(e);
            }finally {
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
        // Runs after the reload so the list and bottom view see the current status.
        refreshChatList();
        handleBottomView();
        if (salesIQChat == null || salesIQChat.getStatus() != 4) {
            DeviceConfig.setChatUILive(true, salesIQChat != null ? salesIQChat.getChid() : "temp_chid");
        }
        if (getActivity() != null) {
            // Registered only while attached; the matching unregister is in onPause, and an
            // unmatched register would leave the receiver active after the screen is left.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(livechatreceiver, new IntentFilter("receivelivechat"));
        }
        if (salesIQChat != null) {
            if (salesIQChat.getStatus() != 4) {
                // For a chat not in status 4, deletes every push-notification row (null
                // selection), cancels shown notifications, zeroes the unread count and writes it
                // back through syncConversation.
                CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
                NotificationService.cancelAll(getContext());
                salesIQChat.setUnreadCount(0);
                ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
            }
            if (salesIQChat.getStatus() == 2) {
                // Restarts the end-chat countdown from the stored start and end times, so the
                // remaining time survives a pause.
                handleEndChatStartTimer(salesIQChat.getTimerStartTime(), salesIQChat.getTimerEndTime());
            }
            if (salesIQChat.getStatus() == 1 || salesIQChat.getStatus() == 5) {
                if (salesIQChat.canShowQueue()) {
                    // The queue duration is the queue position multiplied by getQueueEndTime,
                    // passed through LiveChatUtil.getInteger; for example position 3 and an end
                    // time of 20 give 60.
                    handleQueueTimer(salesIQChat.getQueueStartTime(), LiveChatUtil.getInteger(salesIQChat.getQueuePosition() * salesIQChat.getQueueEndTime()));
                } else {
                    // The waiting timer starts only when both the stored start time and the embed
                    // waiting time are positive, so a zero from either means no timer.
                    if (salesIQChat.getWaitingTimerStartTime() > 0 && LiveChatUtil.getEmbedWaitingTime() > 0) {
                        handleWaitingTimer(salesIQChat.getWaitingTimerStartTime(), LiveChatUtil.getEmbedWaitingTime());
                    }
                }
            }
            if (salesIQChat.getDraft() != null && salesIQChat.getDraft().length() > 0) {
                chatViewHolder.getMsgEditText().setText(salesIQChat.getDraft());
                // Moves the cursor to the end of the restored draft so typing continues after it.
                chatViewHolder.getMsgEditText().setSelection(chatViewHolder.getMsgEditText().getText().length());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
        // Always reports the placeholder chid as not live, whatever chat is open.
        DeviceConfig.setChatUILive(false, "temp_chid");
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(livechatreceiver);
        }
        if (waitingTimer != null) {
            waitingTimer.cancel();
        }
        if (endChatTimer != null) {
            endChatTimer.cancel();
        }
        if (queueTimer != null) {
            queueTimer.cancel();
        }
        // Stores the typed text; onResume restores it from getDraft when non-empty.
        saveMessageDraft();
        AudioPlayer.closeMediaPlayer();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch on each call, and at most one of the two items below is
        // added.
        menu.clear();
        try {
            // Item id 2 (end chat) appears for a chat whose status is not 7, 6, 4 or 3 and which
            // has a visitor id; onOptionsItemSelected relies on this id.
            if (salesIQChat != null && salesIQChat.getStatus() != 7 && salesIQChat.getStatus() != 6 && salesIQChat.getStatus() != 4 && salesIQChat.getStatus() != 3 && salesIQChat.getVisitorid()!= null) {
                Typeface typeface = DeviceConfig.getRegularFont();
                CustomTypefaceSpan spanFont = new CustomTypefaceSpan(typeface);
                SpannableString newStr = new SpannableString(getContext().getString(R.string.livechat_messages_option_endchat));
                newStr.setSpan(spanFont, 0, newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, 2, Menu.NONE, newStr);
            } else if (salesIQChat != null && salesIQChat.getStatus() == 4 && LiveChatUtil.getString(salesIQChat.getAttenderid()).length() > 0 && !TextUtils.isEmpty(salesIQChat.getVisitorid()) && LiveChatUtil.isEmailTranscriptOptionEnabled() && LiveChatUtil.showEmailTranscript()) {
                menu.add(0, 1,  Menu.NONE, R.string.livechat_messages_email_title);
            }

            // Window.setStatusBarColor exists only from API level 21.
            if (Build.VERSION.SDK_INT >= 21) {
                if (getActivity() != null) {
                    getActivity().getWindow().setStatusBarColor(ResourceUtil.getColorAttribute(getActivity(), R.attr.siq_statusbar_color));
                }
            }

            if (getContext() != null) {
                mActionBar.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorAttribute(getContext(), R.attr.siq_toolbar_backgroundcolor)));
            }

            setTitle();

        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow delegates to the activity's back handling; ids 1 and 2 match the items
        // added in onCreateOptionsMenu, and unknown ids return false so other handlers may take
        // them.
        if (itemId == android.R.id.home) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            return true;
        }else if(itemId == R.id.share_image){
            return true;
        }else if (itemId == 2) {
            if(salesIQChat != null) {
                endChatConfirmation();
            }
            return true;
        }else if (itemId == 1) {
            onEmailTranscriptClick();
            return true;
        }
        return false;
    }

    public void setTitle() {
        // Branches are tried in order and the first match sets the title; for status 3 or 4 the
        // title is "#visitid | question", so visit id "12" and question "Hi" give "#12 | Hi".
        if (salesIQChat != null && (salesIQChat.getStatus() == 3 || salesIQChat.getStatus() == 4)) {
            Spannable str = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQChat.getQuestion()));
            String actionBarTitle = "";
            if(salesIQChat.getVisitid()!=null && salesIQChat.getVisitid().length()>0){
                actionBarTitle = actionBarTitle+"#"+salesIQChat.getVisitid()+" | ";
            }
            actionBarTitle = actionBarTitle+str;
            mActionBar.setTitle(actionBarTitle);
        } else if (LiveChatUtil.isFormContextStarted() && salesIQChat != null && (salesIQChat.getStatus() == 5 || salesIQChat.getStatus() == 1) && (salesIQChat.getChid().equals("temp_chid") || salesIQChat.getChid().equals("trigger_temp_chid") || (salesIQChat.getChid().equalsIgnoreCase(DeviceConfig.getPreferences().getString("proactive_chid", "")) && LiveChatUtil.isProActiveFormContextStarted()))) {
            mActionBar.setTitle(R.string.livechat_conversation_subtitle_waiting_details);
        } else if (salesIQChat != null && (salesIQChat.getStatus() == 1 || salesIQChat.getStatus() == 5) && (salesIQChat.getAttenderName() == null || (salesIQChat.getAttenderName() != null && salesIQChat.getAttenderName().length() == 0)) && !salesIQChat.getChid().equals("temp_chid") && !salesIQChat.getChid().equals("trigger_temp_chid")) {
            mActionBar.setTitle(R.string.livechat_operator_waiting_response);
        } else if (salesIQChat != null && LiveChatUtil.getString(salesIQChat.getAttenderName()).length() > 0) {
            Spannable str = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQChat.getAttenderName()));
            mActionBar.setTitle(str);
        } else {
            // With no chat-specific title, the title configured through ZohoLiveChat.Chat wins
            // over the default string.
            if(ZohoLiveChat.Chat.getTitle()!=null){
                mActionBar.setTitle(ZohoLiveChat.Chat.getTitle());
            }else {
                mActionBar.setTitle(R.string.livechat_messages_title);
            }
        }
    }

    /**
     * Builds the preview overlay: image types are written to a file and shown through ImageLoader,
     * other types show a file icon; the close button only removes the overlay, while send removes
     * it and forwards to shareImage or shareFile.
     */
    public void shareConfirmation(final String fname, final String mimetype, final InputStream stream) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View previewLayout = inflater.inflate(R.layout.siq_image_preview, null);
            final ImageView previewImage = (ImageView) previewLayout.findViewById(R.id.siq_imagepreview);
            final ImageView closeButton = (ImageView) previewLayout.findViewById(R.id.siq_imgpreview_back);
            final FrameLayout sendLayout = (FrameLayout) previewLayout.findViewById(R.id.siq_imagepreview_send_layout);
            sendLayout.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(sendLayout.getContext(), R.attr.siq_chat_screenshot_preview_icon_background_color)));
            ImageView sendicon = (ImageView) previewLayout.findViewById(R.id.siq_imagepreview_send_icon);
            sendicon.setImageDrawable(LiveChatUtil.changeDrawableColor(sendLayout.getContext(), R.drawable.salesiq_vector_send, Color.WHITE));

            TextView title = (TextView) previewLayout.findViewById(R.id.siq_imgpreview_title);
            Typeface typeface = DeviceConfig.getRegularFont();
            CustomTypefaceSpan spanFont = new CustomTypefaceSpan(typeface);
            SpannableString newStr = new SpannableString(title.getContext().getString(R.string.livechat_messages_sharescreenshot));
            newStr.setSpan(spanFont, 0, newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(newStr);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            // The size is read before the image branch writes the stream to a file, and the same
            // value is passed on when sending.
            final long fsize = stream.available();
            File file = null;
            // The type is matched by substring; the identical test is repeated in the send
            // handler, and both must stay the same so a previewed image is also sent as one.
            if (mimetype.contains("img") || mimetype.contains("jpg") || mimetype.contains("jpeg") || mimetype.contains("gif") || mimetype.contains("png")) {
                Typeface typeface1 = DeviceConfig.getRegularFont();
                CustomTypefaceSpan spanFont1 = new CustomTypefaceSpan(typeface1);
                SpannableString newStr1 = new SpannableString(title.getContext().getString(R.string.livechat_messages_shareimage));
                newStr1.setSpan(spanFont1, 0, newStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(newStr1);

                // The written file is kept and reused by the send handler through finalFile.
                file = ImageUtils.INSTANCE.putImageInSdcard(ImageUtils.INSTANCE.writeImageToFile(stream, fname), fname);
                ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(file), previewImage, options);
            } else {
                Typeface typeface1 = DeviceConfig.getRegularFont();
                CustomTypefaceSpan spanFont1 = new CustomTypefaceSpan(typeface1);
                SpannableString newStr1 = new SpannableString(title.getContext().getString(R.string.livechat_messages_option_sharefile));
                newStr1.setSpan(spanFont1, 0, newStr1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setText(newStr1);
                previewImage.setImageResource(R.drawable.salesiq_fileicon);
            }

            // Covers the full device size; NOT_FOCUSABLE keeps input focus from the overlay and
            // NOT_TOUCH_MODAL lets touches outside its bounds reach the windows behind.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.height = DeviceConfig.getDeviceHeight();
            params.width = DeviceConfig.getDeviceWidth();
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // The view stays on screen until the close or send handler removes it.
            windowManager.addView(previewLayout, params);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeViewImmediate(previewLayout);
                }
            });

            // Copied into a final local because the anonymous listener below can only capture
            // effectively final variables.
            final File finalFile = file;
            sendLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overlay is removed before sending, so it closes even if sending throws;
                    // such failures are only logged.
                    windowManager.removeViewImmediate(previewLayout);
                    try {
                        if (mimetype.contains("img") || mimetype.contains("jpg") || mimetype.contains("jpeg") || mimetype.contains("gif") || mimetype.contains("png")) {
                            shareImage(finalFile, fname, mimetype, fsize);
                        } else {
                            shareFile(fname, mimetype, stream, fsize);
                        }
                    } catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                }
            });
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches every listener registered with the shared FileDownloader, so downloads that
        // finish later do not call back into this destroyed fragment.
        FileDownloader.getInstance().removeAllListener();
    }
}
