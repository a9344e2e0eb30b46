/*
 * Drives the chat screen from the current chat record and its stored messages. refreshChatList
 * reloads the message list and sets the no-internet banner, the bot-to-human transfer banner and
 * the queue banner. handleBottomView picks between the reopen prompt, a greyed-out input and a
 * live input, asking shouldHideInput about the first stored message. The timer callbacks then
 * redraw the end-chat countdown and the queue countdown. Almost every method reads the salesIQChat
 * field and the view references in chatViewHolder, so both must be set before any of them runs.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.MissedVisitor;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.PXRTransferChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.QueueTimer;
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {
    /**
     * Receives message 0, scheduled by shouldHideInput for the moment a pending bot action's
     * 180000 ms window closes.
     */
    private Handler pendingActionHandler;
    private ActionBar mActionBar;
    private LinearLayoutManager chatLinearLayoutManager;

    private MessagesAdapter messagesAdapter;

    /**
     * Cancelled whenever the queue banner is hidden, so a stale countdown cannot keep rewriting
     * the banner text.
     */
    private QueueTimer queueTimer;

    private SalesIQChat salesIQChat;

    private ChatViewHolder chatViewHolder;
    /**
     * While set, handleBottomView leaves the bottom, input and audio-record layouts as they are,
     * so an audio recording in progress is not covered by the text input.
     */
    private boolean recordStarted = false;


    /**
     * Rebuilds the list from a fresh cursor on the chat's chid and convID, then recomputes each
     * banner, so it can run again after any change to the chat.
     */
    private void refreshChatList() {
        if (messagesAdapter != null) {
            if (salesIQChat != null) {
                Cursor messagesCursor = LiveChatUtil.getMessagesCursor(salesIQChat.getChid(), salesIQChat.getConvID());
                // Passes the layout manager's reverse-layout flag so the adapter can order rows to
                // match the list's direction.
                messagesAdapter.changeCursor(messagesCursor, salesIQChat, chatLinearLayoutManager.getReverseLayout());
            } else {
                messagesAdapter.changeCursor(null, null, chatLinearLayoutManager.getReverseLayout());
            }
            // The loading view is only swapped for the list once there is at least one row; an
            // empty chat keeps showing the loading view.
            if (messagesAdapter.getItemCount() > 0) {
                chatViewHolder.getMessageLoadingView().setVisibility(View.GONE);
                chatViewHolder.getChatMessagesParentView().setVisibility(View.VISIBLE);
            }
        }
        boolean transferToHuman = false;
        String message = null,acknowledge = null;
        /** Show chat transfer UI based on bot attender **/
        if (salesIQChat != null && salesIQChat.getStatus() == 2 && salesIQChat.isBotAttender()) {
            SalesIQMessage operatorMessage = LiveChatUtil.getLastOperatorMessage(salesIQChat.getChid());
            if (operatorMessage != null && operatorMessage.isBot()) {
                // The bot message's stime, as text, is the key for the per-message transfer block
                // in SalesIQCache, so a blocked hand-off offer does not bring the banner back.
                String senderId = String.valueOf(operatorMessage.getStime());
                if (!SalesIQCache.isBotTransferBlocked(senderId)) {
                    SalesIQMessageMeta metaInfo = operatorMessage.getMetaInfo();
                    // The banner needs a hand-off flag in the message meta; a missing config still
                    // shows it, but with the default button and prompt text.
                    if(metaInfo != null && metaInfo.isHandOff()) {
                        transferToHuman = true;
                        SalesIQMessageMeta.HandoffConfig config = metaInfo.getHandoffConfig();
                        if(config != null) {
                            message = config.getText();
                            acknowledge = config.getAck();
                        }
                    }
                }
            }
        }

        if (!DeviceConfig.isConnectedToInternet()) {
            chatViewHolder.getnoInternetLayout().setVisibility(View.VISIBLE);
        } else
            chatViewHolder.getnoInternetLayout().setVisibility(View.GONE);

        // The transfer banner also needs a live connection, so it is hidden offline even when the
        // bot asked for a hand-off.
        if (transferToHuman && DeviceConfig.isConnectedToInternet()) {
            chatViewHolder.getBotChatTransferLayout().setVisibility(View.VISIBLE);
            if(message != null && message.length() > 0) {
                chatViewHolder.getBotChatTransferTextView().setText(message);
            }
            if(acknowledge != null && acknowledge.length() > 0) {
                chatViewHolder.getBotChatTransferAcceptTextView().setText(acknowledge);
            }
            chatViewHolder.getBotChatTransferAcceptLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored unless the socket is connected, and the banner stays
                    // visible so the user can tap again later.
                    if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
                        SalesIQMessage message = LiveChatUtil.getLastBotSender(salesIQChat.getChid());
                        if (message != null) {
                            // The transfer request is tied to the last bot sender's stime, which
                            // is read again at tap time rather than the message checked when the
                            // banner was built.
                            PXRTransferChat request = new PXRTransferChat(salesIQChat.getVisitorid(), salesIQChat.getChid(), String.valueOf(message.getStime()));
                            request.request();
                            chatViewHolder.getBotChatTransferLayout().setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            chatViewHolder.getBotChatTransferLayout().setVisibility(View.GONE);
        }

        // The queue banner is shown only when the chat allows it and its status is 1 or 5; in
        // every other case it is hidden and the countdown is stopped.
        if (salesIQChat != null && salesIQChat.canShowQueue() && (salesIQChat.getStatus() == 1 || salesIQChat.getStatus() == 5)) {
            chatViewHolder.getQueueParent().setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("00");
            // Formats the position to at least two digits, for example 3 becomes "03" and 12 stays
            // "12".
            String queue_position = decimalFormat.format(LiveChatUtil.getLong(salesIQChat.getQueuePosition()));

            chatViewHolder.getQueuePositionText().setText(queue_position);

            if (salesIQChat.getQueueStartTime() > 0 && salesIQChat.getQueueEndTime() > 0 && salesIQChat.getQueuePosition() > 0) {
                // The remaining time is the queue position times the per-position end time:
                // position 3 with an end time of 60000 gives 180000, which is narrowed to an int
                // for handleQueueTimer.
                long timeRemain = salesIQChat.getQueuePosition() * salesIQChat.getQueueEndTime();
                handleQueueTimer(salesIQChat.getQueueStartTime(), LiveChatUtil.getInteger(timeRemain));
            } else {
                // A queue banner with a position but no start time, end time or positive position
                // is hidden rather than left showing a position with no countdown.
                chatViewHolder.getQueueParent().setVisibility(View.GONE);
                if (queueTimer != null) {
                    queueTimer.cancel();
                }
            }
        } else {
            chatViewHolder.getQueueParent().setVisibility(View.GONE);
            if (queueTimer != null) {
                queueTimer.cancel();
            }
        }


        if (getActivity() != null) {
            // Re-runs options menu setup so menu items can follow the status just drawn.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Decides whether the text input must be disabled, judged from the first row of the chat's
     * messages cursor.
     */
    private boolean shouldHideInput() {
        boolean hide = false;
        if (salesIQChat != null && chatLinearLayoutManager != null) {
            Cursor c = LiveChatUtil.getMessagesCursor(salesIQChat.getChid(), salesIQChat.getConvID());
            if (c != null) {
                c.moveToFirst();
                if (c.isAfterLast() == false) {
                    SalesIQMessage message = new SalesIQMessage(c);
                    if(salesIQChat.isBotAttender()) {
                        // For a bot-attended chat, a type-5 message never hides the input, and
                        // this also skips the form and wait-for-input override below.
                        if(message.getMtype() == 5) {
                            hide = false;
                        } else if(message.isInputCard()) {
                            hide = true;
                        } else if(message.getMetaInfo() != null) {
                            String action = message.getMetaInfo().getAction();
                            if(action != null && action.equalsIgnoreCase("pending")) {
                                // A pending bot action blocks input for 180000 ms after its stime.
                                // Triggered 60000 ms ago, it hides the input and schedules message
                                // 0 to arrive in 120000 ms; after 180000 ms the input is enabled
                                // again.
                                long timeSinceTrigger = LDChatConfig.getServerTime() - message.getStime();
                                if(timeSinceTrigger < 180000L) {
                                    // Any earlier pending callback is removed first, so only one
                                    // wake-up is ever queued.
                                    pendingActionHandler.removeMessages(0);
                                    pendingActionHandler.sendEmptyMessageDelayed(0, 180000L - timeSinceTrigger);
                                    hide = true;
                                } else {
                                    hide = false;
                                }
                            } else {
                                hide = message.getMetaInfo().isHideInput();
                            }
                        } else {
                            hide = false;
                        }
                        /** Form messages and messages waiting for user input hide the input **/
                        if(message.getMtype() != 5 && (message.isFormDepartment() ||
                                (message.getMetaInfo() != null && message.getMetaInfo().getBehaviour() != null && message.getMetaInfo().getBehaviour().equalsIgnoreCase("wait_for_user_input")))) {
                            hide = true;
                        }
                    } else {
                        // Chats without a bot attender hide the input for a form department
                        // message, a hide-input flag or a wait_for_user_input behaviour, with no
                        // pending-action timing.
                        if(message.isFormDepartment() || (message.getMetaInfo() != null && message.getMetaInfo().isHideInput())
                                || (message.getMetaInfo() != null && message.getMetaInfo().getBehaviour() != null && message.getMetaInfo().getBehaviour().equalsIgnoreCase("wait_for_user_input"))) {
                            hide = true;

                        }
                    }
                }
            }
        }
        // Because && binds tighter than ||, this returns true only when hide is set and the status
        // is neither 3 nor 4. Since hide can only be set while salesIQChat is non-null, a true
        // result always comes with a chat.
        return hide && (salesIQChat == null || salesIQChat.getStatus() != 4 && salesIQChat.getStatus() != 3);
    }

    private void handleBottomView() {
        // Status 3 or 4 removes the input entirely: the text listener is detached, the keyboard is
        // closed, and at most the reopen prompt is shown.
        if (salesIQChat != null && (salesIQChat.getStatus() == 4 || salesIQChat.getStatus() == 3)) {
            chatViewHolder.getBottomLayout().setVisibility(View.GONE);
            chatViewHolder.getMsgEditText().removeTextChangedListener(this);
            chatViewHolder.getRecordAudioParentView().setVisibility(View.GONE);
            LiveChatUtil.hideKeyboard(chatViewHolder.getBottomLayout());
            if (LiveChatUtil.isReopenEnabled()) {
                chatViewHolder.getReopenChatParent().setVisibility(View.VISIBLE);
                chatViewHolder.getReopenChatButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reopening starts a connection when none is up, then restores the same
                        // input state the live branch below builds, and focuses the field with the
                        // keyboard shown.
                        if(LiveChatAdapter.getStatus() != LiveChatAdapter.Status.CONNECTED) {
                            LDChatConfig.connectToWMS();
                        }

                        chatViewHolder.getReopenChatParent().setVisibility(View.GONE);
                        mActionBar.setTitle(R.string.livechat_messages_title);
                        chatViewHolder.getBottomLayout().setVisibility(View.VISIBLE);
                        chatViewHolder.getInputParentLayout().setVisibility(View.VISIBLE);
                        chatViewHolder.getInputParentLayout().setAlpha(1.0f);
                        chatViewHolder.getMsgEditText().setEnabled(true);
                        chatViewHolder.getMsgEditText().addTextChangedListener(ChatFragment.this);
                        chatViewHolder.getMsgEditText().setHint(R.string.livechat_message_input_hint);
                        setSendInputButtonState(true);
                        setActionButtonState();
                        chatViewHolder.getMsgEditText().requestFocus();
                        LiveChatUtil.showKeyboard(chatViewHolder.getMsgEditText().getContext());

                    }
                });
            } else {
                chatViewHolder.getReopenChatParent().setVisibility(View.GONE);
            }
        } else {
            chatViewHolder.getReopenChatParent().setVisibility(View.GONE);
            if(!recordStarted) {
                chatViewHolder.getBottomLayout().setVisibility(View.VISIBLE);
                chatViewHolder.getRecordAudioParentView().setVisibility(View.GONE);
                chatViewHolder.getInputParentLayout().setVisibility(View.VISIBLE);
            }
            // The input is greyed out to alpha 0.38, disabled and its listener detached, so typing
            // cannot change the send-button state.
            if (shouldHideInput()) { //input card, form or pending bot action
                LiveChatUtil.hideKeyboard(chatViewHolder.getBottomLayout());
                chatViewHolder.getInputParentLayout().setAlpha(0.38f);
                chatViewHolder.getMsgEditText().removeTextChangedListener(this);
                chatViewHolder.getMsgEditText().setEnabled(false);
                setSendInputButtonState(true);
                // The hint reflects the last operator message: an input card or a pending action
                // each get their own hint; any other reason keeps the current text and hint.
                SalesIQMessage message = LiveChatUtil.getLastOperatorMessage(salesIQChat.getChid());
                if(message != null) {
                    if(message.isInputCard()) {
                        // The draft save runs before the field is cleared, so it still sees what
                        // the user typed.
                        saveMessageDraft();
                        chatViewHolder.getMsgEditText().setText("");
                        chatViewHolder.getMsgEditText().setHint(R.string.livechat_bot_input_hint);
                    } else if(message.getMetaInfo() != null && "pending".equalsIgnoreCase(message.getMetaInfo().getAction())) {
                        saveMessageDraft();
                        chatViewHolder.getMsgEditText().setText("");
                        chatViewHolder.getMsgEditText().setHint(R.string.livechat_bot_action_pending_wait);
                    }
                }
            } else {
                chatViewHolder.getInputParentLayout().setAlpha(1.0f);
                chatViewHolder.getMsgEditText().setEnabled(true);
                chatViewHolder.getMsgEditText().addTextChangedListener(this);
                // A stored draft is restored only for a chat whose status is not 4, and the cursor
                // is placed after its last character.
                if(salesIQChat != null && salesIQChat.getStatus() != 4 && salesIQChat.getDraft() != null && salesIQChat.getDraft().length() > 0) {
                    chatViewHolder.getMsgEditText().setText(salesIQChat.getDraft());
                    chatViewHolder.getMsgEditText().setSelection(chatViewHolder.getMsgEditText().getText().length());
                }
                chatViewHolder.getMsgEditText().setHint(R.string.livechat_message_input_hint);
                setSendInputButtonState(false);
            }
            setActionButtonState();
        }
        // The advertise badge appears for a chat that is not in status 3 or 4, or when there is no
        // chat yet, and only when LiveChatUtil allows it; the list is then scrolled to position 0.
        if (salesIQChat != null && salesIQChat.getStatus() != 4 && salesIQChat.getStatus() != 3 && LiveChatUtil.canShowAdvertiseBadge()) {
            chatViewHolder.getAdvertiseBadgeParent().setVisibility(View.VISIBLE);
            chatViewHolder.getAdvertiseBadgeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveChatUtil.openUrl("https://sdk-vendor.example/");
                }
            });
            if(chatViewHolder.getChatRecyclerView() != null) {
                chatViewHolder.getChatRecyclerView().scrollToPosition(0);
            }
        } else if (salesIQChat == null && LiveChatUtil.canShowAdvertiseBadge()) {
            chatViewHolder.getAdvertiseBadgeParent().setVisibility(View.VISIBLE);
            chatViewHolder.getAdvertiseBadgeLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveChatUtil.openUrl("https://sdk-vendor.example/");
                }
            });
            if(chatViewHolder.getChatRecyclerView() != null) {
                chatViewHolder.getChatRecyclerView().scrollToPosition(0);
            }
        } else {
            chatViewHolder.getAdvertiseBadgeParent().setVisibility(View.GONE);
        }
    }

    @Override
    public void onWaitingTimerTick(long millisUntilFinished) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
        long minutes = (millisUntilFinished / (1000 * 60)) % 60;
        long seconds = (millisUntilFinished / 1000) % 60;
        String timer = "";
        if (hour != 0) {
            timer += decimalFormat.format(hour);
        }
        if (minutes != 0) {
            if (hour != 0) {
                timer += ":";
            }
            timer += decimalFormat.format(minutes);
        }
        if (seconds != 0 && hour == 0) {
            if (minutes != 0) {
                timer += ":";
            }
            timer += decimalFormat.format(seconds);
        }

    }

    @Override
    public void onWaitingTimerFinish() {
        // Sends a MissedVisitor request for this chat's visitor once the waiting timer runs out,
        // reading salesIQChat at that moment.
        MissedVisitor missedVisitorAPI = new MissedVisitor(salesIQChat.getVisitorid(), true);
        missedVisitorAPI.request();
    }

    /**
     * Redraws the end-chat countdown, but only while the chat has a non-zero timer end time.
     */
    @Override
    public void onTick(int seconds) {
        if (salesIQChat != null && salesIQChat.getTimerEndTime() != 0) {
            chatViewHolder.getTimerLayout().setVisibility(View.VISIBLE);
            String message = getResources().getString(R.string.livechat_messages_endchattimer);
            // The span begins where "%1$s" sits in the raw template and runs for the number of
            // digits in seconds, so 45 colours two characters. This lines up with the formatted
            // text only when nothing before the placeholder changes length.
            int so = message.indexOf("%1$s");
            int eo = so + String.valueOf(seconds).length();
            SpannableString sp = new SpannableString(String.format(message, String.valueOf(seconds)));
            // Colours the seconds with a fixed color parsed from the string.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#D6473F")), so, eo, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            chatViewHolder.getTimerTextView().setText(sp);
        }
    }

    @Override
    public void onFinish() {
        chatViewHolder.getTimerLayout().setVisibility(View.GONE);
    }

    @Override
    public void onQueueTick(long millisUntilFinished) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
        long minutes = (millisUntilFinished / (1000 * 60)) % 60;
        long seconds = (millisUntilFinished / 1000) % 60;
        String timer = "";
        if (hour != 0) {
            timer += decimalFormat.format(hour);
        }
        if (minutes != 0) {
            if (hour != 0) {
                timer += ":";
            }
            timer += decimalFormat.format(minutes);
        }
        if (seconds != 0 && hour == 0) {
            if (minutes != 0) {
                timer += ":";
            }
            timer += decimalFormat.format(seconds);
        }
        String type = "";
        // The unit suffix follows the largest non-zero part only, so "01:02 h" means hours and
        // minutes.
        if (hour != 0) {
            type += " h";
        } else if (minutes != 0) {
            type += " m";
        } else if (seconds != 0) {
            type += " s";
        }
        timer += type;

        SpannableStringBuilder text = new SpannableStringBuilder();
        // A zero remaining time produces an empty string, and the banner then keeps its previous
        // text.
        if (timer != null && timer.length() > 0) {
            text.append(getResources().getString(R.string.livechat_chat_queue_banner_timeremaining, new Object[]{timer}));
            // Bold and primary-colour spans cover the last timer.length() characters, which is the
            // timer whenever the resource string places it at the end.
            text.setSpan(new StyleSpan(Typeface.BOLD), text.length() - timer.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(ResourceUtil.getColorAttribute(chatViewHolder.getTimerLayout().getContext(), android.R.attr.textColorPrimary)), text.length() - timer.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            chatViewHolder.getQueueTimerTextView().setText(text);
        }

    }

    @Override
    public void onQueueFinish() {
        chatViewHolder.getQueueTimerTextView().setText(getResources().getString(R.string.livechat_chat_queue_banner_calculating));
        salesIQChat.setQueueStartTime(LDChatConfig.getServerTime());
        ContentResolver mContentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        CursorUtility.INSTANCE.syncConversation(mContentResolver, salesIQChat);
        Timer qtimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The restart runs on the UI thread, taking a fresh server time and
                            // the position times end-time product, so the values read are whatever
                            // the chat holds after the 2000 ms delay.
                            handleQueueTimer(LDChatConfig.getServerTime(), LiveChatUtil.getInteger(salesIQChat.getQueuePosition() * salesIQChat.getQueueEndTime()));
                        }
                    });

                }
            }
        };
        // The restart is delayed 2000 ms on a separate Timer thread, and is dropped if the
        // fragment has no activity by then.
        qtimer.schedule(tt, 2000);
    }

}
