/*
 * Drives the chat screen's input bar and a few chat-level actions. It decides whether the send
 * button, mic or attachment button is shown and clickable, based on network state, socket status,
 * chat status and the last message. It also records voice messages into a cache file, runs
 * countdown timers for ending, queueing and waiting, and shows confirmation dialogs. Text edits
 * flow through the TextWatcher callbacks into setSendInputButtonState, which asks the canShow and
 * canEnable predicates. The current chat in salesIQChat is shared by nearly every method, and
 * chatViewHolder must be set before any method that touches views runs.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.CloseChat;
import com.zoho.livechat.android.api.MissedVisitor;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.SendFormMessageAPI;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.SystemUtil;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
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
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import com.zoho.livechat.android.utils.WavAudioRecorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The fragment is its own listener for clicks, touches, text edits, timer ticks and form API
 * results, so every timer and the form send call back into this one instance.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    /**
     * Holds the input widgets; most methods use it without a null check, so it must be assigned
     * before input state is computed (isMessageEmpty is the only guarded reader).
     */
    private ChatViewHolder chatViewHolder;
    /**
     * Chat currently on screen; it may be null before a conversation exists, and
     * canEnableSendButton then falls back to checking only the anon ID and the typed text.
     */
    private SalesIQChat salesIQChat;
    /**
     * Set only between startRecording and stopRecording; stopRecording releases it and sets it
     * back to null.
     */
    private WavAudioRecorder wavAudioRecorder;

    /**
     * onTextChanged posts a prediction message only while this is empty.
     */
    private String prmsg = "";
    /**
     * Only one end-chat timer runs at a time, because handleEndChatStartTimer cancels the old one
     * before replacing it.
     */
    private EndChatTimer endChatTimer;
    // Record Audio Vars
    private Uri recordAudioUri = null;
    /**
     * True from startRecording until stopRecording.
     */
    private boolean recordStarted = false;
    private long recordAudioStartTime = 0;
    /**
     * getRecordAudioTimerCount divides this by 10, so it advances ten steps per counted unit.
     */
    private int recordAudioProgress =  0;
    private boolean recordAudioTimerStarted = false;


    /**
     * Typing removes any pending message 0 before sending a new one, so at most one prediction
     * request is queued.
     */
    public Handler predictHandler;

    private QueueTimer queueTimer;

    private ChatWaitingTimer waitingTimer;

    /**
     * startRecordAudioTimer sends it message 0, and stopRecordAudioTimer removes pending ones.
     */
    private RecordAudioHandler recordAudioHandler;

    @Override
    public void onFormDepartmentSelected(Department department, String chid) {
        // Offline, only a toast is shown and no form message is sent.
        if (DeviceConfig.isConnectedToInternet()) {
            // The chat is looked up by the given id, then by "temp_chid", then by
            // "trigger_temp_chid", stopping at the first non-null result.
            salesIQChat = LiveChatUtil.getChat(chid);

            if (salesIQChat == null) {
                salesIQChat = LiveChatUtil.getChat("temp_chid");
            }

            if (salesIQChat == null) {
                salesIQChat = LiveChatUtil.getChat("trigger_temp_chid");
            }

            SendFormMessageAPI sendFormMessageAPI = new SendFormMessageAPI(salesIQChat, LiveChatUtil.getAVUID(), department.getName());
            // The listener is attached before start so the API's result callbacks reach this
            // fragment.
            sendFormMessageAPI.setFormMessageAPIListener(this);
            sendFormMessageAPI.start();
            // The list is refreshed right after the request starts, without waiting for its
            // result.
            refreshChatList();
        } else {
            Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleEndChatStartTimer(long chatTimeStamp, int iscallbackinprogress) {
        // The timer restarts only while time remains. For example, 30 remaining seconds become a
        // 30000 ms timer ticking every 1000 ms. A non-positive result leaves any existing timer
        // running.
        if (LiveChatUtil.getTimeRemaining(chatTimeStamp, iscallbackinprogress) > 0) {
            if (endChatTimer != null) {
                endChatTimer.cancel();
            }
            endChatTimer = new EndChatTimer(LiveChatUtil.getTimeRemaining(chatTimeStamp, iscallbackinprogress) * 1000, 1000);
            endChatTimer.addListener(this);
            endChatTimer.start();
        }
    }

    private void handleQueueTimer(long chatTimeStamp, int updatedat) {
        // Unlike the end-chat and waiting timers, a non-positive remaining time still starts a
        // timer here, a fixed 60-second one.
        int timeleft = LiveChatUtil.getTimeRemaining(chatTimeStamp, updatedat);
        if (timeleft > 0) {
            if (queueTimer != null) {
                queueTimer.cancel();
            }
            queueTimer = new QueueTimer(timeleft * 1000, 1000);
            queueTimer.addListener(this);
            queueTimer.start();
        } else {
            if (queueTimer != null) {
                queueTimer.cancel();
            }
            queueTimer = new QueueTimer(60 * 1000, 1000);
            queueTimer.addListener(this);
            queueTimer.start();
        }
    }

    private void handleWaitingTimer(long chatTs, long isLiveRecall) {
        // The long flag is turned into an int through LiveChatUtil.getInteger before it reaches
        // the shared remaining-time calculation.
        int timeleft = LiveChatUtil.getTimeRemaining(chatTs, LiveChatUtil.getInteger(isLiveRecall));
        if (timeleft > 0) {
            if (waitingTimer != null) {
                waitingTimer.cancel();
            }
            waitingTimer = new ChatWaitingTimer(timeleft * 1000, 1000);
            waitingTimer.addListener(this);
            waitingTimer.start();
        }
    }

    @Override
    public void afterTextChanged(Editable ed) {
        // Button state is recomputed after every edit, so clearing the box switches send back to
        // mic when voice messages are allowed.
        setSendInputButtonState(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the socket is not CONNECTED, typing triggers a reconnect instead of a prediction.
        if (LiveChatAdapter.getStatus() != LiveChatAdapter.Status.CONNECTED) {
            LDChatConfig.connectToWMS();
        } else if (salesIQChat != null && salesIQChat.getStatus() == 2) {
            if (prmsg.equals("")) {
                if (predictHandler != null) {
                    predictHandler.removeMessages(0);
                    predictHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * The icon is chosen first, then the interaction. Mic mode takes a touch listener and send
     * mode a click listener. The disabled branch removes both listeners and the ripple background,
     * and dims the button to 0.38 alpha.
     */
    private void setSendInputButtonState(boolean isDeletedChat) {
        if(canShowMic()) {
            chatViewHolder.getSendButton().setImageResource(R.drawable.salesiq_vector_mic);
            if(getContext() != null) {
                chatViewHolder.getSendButton().getDrawable().setColorFilter(ResourceUtil.getColorAttribute(getContext(), R.attr.siq_chat_input_recordiconcolor), PorterDuff.Mode.SRC_ATOP);
            }
        }
        else {
            chatViewHolder.getSendButton().setImageResource(R.drawable.salesiq_vector_send);
        }

        // isDeletedChat overrides every other condition and forces the disabled branch.
        if (canShowMic() && canEnableMic() && !isDeletedChat) {
            chatViewHolder.getSendLayout().setOnTouchListener(this);
            LiveChatUtil.applySelectableItemBackground(chatViewHolder.getSendLayout());
            chatViewHolder.getSendButton().setAlpha(0.6f);
        } else if (canEnableSendButton() && !isDeletedChat) {
            chatViewHolder.getSendLayout().setOnClickListener(this);
            LiveChatUtil.applySelectableItemBackground(chatViewHolder.getSendLayout());
            chatViewHolder.getSendButton().setAlpha(1f);
        } else {
            chatViewHolder.getSendLayout().setOnClickListener(null);
            chatViewHolder.getSendLayout().setOnTouchListener(null);
            chatViewHolder.getSendLayout().setBackgroundResource(0);
            chatViewHolder.getSendButton().setAlpha(0.38f);
        }
    }

    private void setActionButtonState() {
        if (canShowActionButton()) {
            // The action button is hidden by collapsing its layout width to 0 dp instead of
            // changing its visibility.
            chatViewHolder.getActionLayout().getLayoutParams().width = DeviceConfig.dpToPx(50);
            if (canEnableActionButton()) {
                chatViewHolder.getActionLayout().setOnClickListener(this);
                LiveChatUtil.applySelectableItemBackground(chatViewHolder.getActionLayout());
                chatViewHolder.getActionButton().setAlpha(0.6f);
            } else {
                chatViewHolder.getActionLayout().setOnClickListener(null);
                chatViewHolder.getActionLayout().setClickable(false);
                chatViewHolder.getActionLayout().setBackgroundResource(0);
                chatViewHolder.getActionButton().setAlpha(0.38f);
            }
        } else {
            chatViewHolder.getActionLayout().getLayoutParams().width = DeviceConfig.dpToPx(0);
            chatViewHolder.getActionLayout().setOnClickListener(null);
            chatViewHolder.getActionLayout().setClickable(false);
            chatViewHolder.getActionLayout().setBackgroundResource(0);
        }
    }

    /**
     * Requires internet. With a chat, the trimmed text must be non-empty, and unless a form
     * context is started or the status is 6, the socket must also be CONNECTED. Hidden input and
     * certain last messages then veto the result. Without a chat, only the anon ID and the text
     * are checked.
     */
    private boolean canEnableSendButton() {
        if (DeviceConfig.isConnectedToInternet()) {
            if (salesIQChat != null) {
                boolean status =
                    (LiveChatUtil.isFormContextStarted() || salesIQChat.getStatus() == 6) ? (chatViewHolder.getMsgEditText().getText().toString().trim().length() > 0) :
                        ((LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) && (chatViewHolder.getMsgEditText().getText().toString().trim().length() > 0));

                if (status) {
                    status = !shouldHideInput();
                }

                if (status) {
                    SalesIQMessage salesIQMessage = LiveChatUtil.getLastMessage(salesIQChat.getChid());
                    // Sending is blocked when the last message has mtype 23, or when a form
                    // context is active and the visitor's own anon ID sent the last message. For
                    // example, with a form started and the visitor's reply as the last message,
                    // typing "hi" still leaves send disabled.
                    if ( salesIQMessage != null &&
                        (
                            (LiveChatUtil.isFormContextStarted() && LiveChatUtil.getAnnonID().equalsIgnoreCase(salesIQMessage.getSender()))
                                        ||
                            (salesIQMessage.getMtype() == 23))
                            ) {
                        status = false;
                    }
                }

                return status;
            } else if (LiveChatUtil.getAnnonID() != null) {
                return chatViewHolder.getMsgEditText().getText().toString().trim().length() > 0;
            }
        }
        return false;
    }

    private boolean canEnableMic() {
        // The mic follows the same enable rules as the attachment button.
        return canEnableActionButton();
    }

    private boolean canEnableActionButton() {
        if (DeviceConfig.isConnectedToInternet()) {
            boolean status = false;
            // The button is allowed when the first message may be a file, or when a chat exists
            // whose status is none of 7, 6, 3 or 4.
            if (((SalesIQCache.canAllowFileSharingAsFirstMessage()) || (salesIQChat != null && salesIQChat.getStatus() != 7 && salesIQChat.getStatus() != 6 && salesIQChat.getStatus() != 3 && salesIQChat.getStatus() != 4))) {
                status = true;
            }
            if (status) {
                status = !shouldHideInput();
            }
            if (status) {
                // A form still bound to the "temp_chid" placeholder chat cannot take attachments.
                if (LiveChatUtil.isFormContextStarted() && salesIQChat != null && "temp_chid".equalsIgnoreCase(salesIQChat.getChid())) {
                    status = false;
                }
                SalesIQMessage salesIQMessage = salesIQChat != null ? LiveChatUtil.getLastMessage(salesIQChat.getChid()) : null;
                if (salesIQMessage != null && salesIQMessage.getMtype() == 23) {
                    status = false;
                }
            }
            return status;
        }
        return false;
    }

    private boolean canShowMic() {
        // The mic replaces the send icon only when attachments are shown, the box holds only
        // whitespace and voice messages are enabled.
        return (canShowActionButton() && isMessageEmpty() && LiveChatUtil.isVoiceMessageEnabled());
    }

    private boolean canShowActionButton() {
        return LiveChatUtil.isFileSharingEnabled();
    }

    private boolean isMessageEmpty() {
        return chatViewHolder != null && chatViewHolder.getMsgEditText().getText().toString().trim().length() == 0;
    }

    private void startRecording() {
        // The flag and the on-screen timer start before the file and recorder are set up.
        recordStarted = true;
        startRecordAudioTimer();
        long ts = LDChatConfig.getServerTime();
        // The default name is the server timestamp plus ".mp3". When the chat has an attender
        // name, it becomes "Voice_message-" with the time formatted as 12-hour clock plus AM/PM
        // marker, in the device's default time zone.
        String filename = ts + ".mp3";
        if(salesIQChat != null && salesIQChat.getAttenderName() != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-hh_mm_ssaaa'.mp3'");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ts);
            filename = "Voice_message-" + formatter.format(calendar.getTime());
        }
        File file = new File(ImageUtils.INSTANCE.fileCache.getCacheDir(), filename);
        // A failure to create the file is only logged, and recording still goes on with that path.
        if(!file.exists()) {
            try {
                file.createNewFile();
            }
            catch (IOException ioe) {
                LiveChatUtil.log(ioe);
            }
        }
        // The file's Uri is kept in recordAudioUri for after recording stops.
        recordAudioUri = Uri.fromFile(file);

        wavAudioRecorder = WavAudioRecorder.getInstance(chatViewHolder.getRecordAudioAnimView(), getActivity());
        // The output path must be set before prepare, and prepare must run before start.
        wavAudioRecorder.setOutputFile(file.getAbsolutePath());
        wavAudioRecorder.prepare();
        wavAudioRecorder.setAnimate(true);
        wavAudioRecorder.start();
    }

    private void stopRecording() {
        // The timer is stopped first. The recorder is then stopped, released and nulled, so a
        // second call leaves the recorder untouched.
        stopRecordAudioTimer();
        recordStarted = false;
        if(wavAudioRecorder != null) {
            wavAudioRecorder.stop();
            wavAudioRecorder.release();
            wavAudioRecorder = null;
        }
    }

    private void resetRecordAudioView() {
        setSendInputButtonState(false);
        // Moves the cancel layout back to x 0 and restores full opacity, undoing any horizontal
        // offset or fade applied during recording.
        chatViewHolder.getRecordCancelLayout().setX(0);
        chatViewHolder.getRecordCancelLayout().setAlpha(1f);
        chatViewHolder.getRecordAudioParentView().setVisibility(View.GONE);
        chatViewHolder.getInputParentLayout().setVisibility(View.VISIBLE);
        // reset the recording animation scale
        chatViewHolder.getRecordAudioAnimView().animate().scaleX(1f).setDuration(0).start();
        chatViewHolder.getRecordAudioAnimView().animate().scaleY(1f).setDuration(0).start();
    }

    private void startRecordAudioTimer(){
        // Records the wall-clock start, clears the progress and the label, then posts message 0
        // right away so the first update runs at once.
        recordAudioStartTime = System.currentTimeMillis();
        recordAudioProgress =  0;
        recordAudioTimerStarted = true;
        chatViewHolder.getRecordTimeView().setText("");
        recordAudioHandler.sendEmptyMessage(0);
    }

    private void stopRecordAudioTimer(){
        recordAudioStartTime = 0;
        recordAudioTimerStarted = false;
        // Removing message 0 stops any further timer updates already queued.
        recordAudioHandler.removeMessages(0);
    }

    private void resetRecordAudioTimer() {
        // Clears only the time values and the label; recordAudioTimerStarted keeps its value.
        recordAudioStartTime = 0;
        recordAudioProgress =  0;
        chatViewHolder.getRecordTimeView().setText("");
    }

    public int getRecordAudioTimerCount() {
        // Integer division drops the remainder, so a progress of 25 reports 2.
        return recordAudioProgress/10;
    }

    public void endChatConfirmation(){
        String msg = getString(R.string.livechat_messages_endchat_confirmation);
        // The span paints the whole message in the theme's primary text color.
        final ForegroundColorSpan fgcs = new ForegroundColorSpan(ResourceUtil.getColorAttribute(getContext(), android.R.attr.textColorPrimary));
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        ssb.setSpan(fgcs, 0, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(ssb);
        alertDialogBuilder.setPositiveButton(R.string.livechat_messages_option_endchat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Offline, only a toast is shown and the dialog stays open for another try.
                if (DeviceConfig.isConnectedToInternet()) {
                    if(salesIQChat != null) {
                        // When SystemUtil.istakescreenshot is set, all screenshot windows are
                        // removed before the chat is ended.
                        if(SystemUtil.istakescreenshot) {
                            ZohoLiveChat.getApplicationManager().removeAllScreenshotWindows();
                        }
                        // The close request runs on the message handler's executor, off the main
                        // thread.
                        LiveChatAdapter.getMessageHandler().getExecutorService().submit(new Runnable() {
                            @Override
                            public void run() {
                                // Status is read when the task runs, not when the button was
                                // tapped. Status 2 sends CloseChat with the visitor id; any other
                                // status sends a MissedVisitor request.
                                if(salesIQChat.getStatus() == 2) {
                                    new CloseChat().request(salesIQChat.getVisitorid());
                                }
                                else {
                                    new MissedVisitor(salesIQChat.getVisitorid(), false).request();
                                }
                            }
                        });
                    }
                    if (getActivity() != null) {
                        // Rebuilds the options menu so end-chat entries reflect the new state.
                        getActivity().invalidateOptionsMenu();
                    }
                    dialogInterface.dismiss();
                } else {
                    Toast.makeText(ZohoLiveChat.getApplicationManager().getCurrentActivity(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.livechat_requestlog_negative_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Colors and fonts are applied in onShow, because the dialog's buttons exist only once it
        // is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));

                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(DeviceConfig.getRegularFont());
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(DeviceConfig.getRegularFont());
            }
        });
        alertDialog.show();
        // The message view is looked up after show() for the same reason, and it may still be
        // null.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Typeface typeface = DeviceConfig.getRegularFont();
        if(textView != null) {
            textView.setTypeface(typeface);
        }
    }

    private void saveMessageDraft() {
        // Chats in status 4 get no draft. Whitespace-only text is skipped, which leaves any
        // earlier draft in place, and non-blank text is stored untrimmed.
        if (salesIQChat != null && salesIQChat.getStatus() != 4) {
            final String message = chatViewHolder.getMsgEditText().getText().toString();
            if (message.trim().length() > 0){
                salesIQChat.setDraft(message);
                if(getContext() != null) {
                    // The draft is written through the content resolver only while the fragment
                    // still has a context.
                    CursorUtility.INSTANCE.syncConversation(getContext().getContentResolver(), salesIQChat);
                }
            }
        }
    }

    private void showFormAlertDialog() {
        String msg = getString(R.string.livechat_messages_form_alert_message);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(R.string.livechat_common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // OK dismisses the dialog and then navigates back, leaving the form screen.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(DeviceConfig.getRegularFont());
            }
        });
        alertDialog.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        Typeface typeface = DeviceConfig.getRegularFont();
        if(textView != null) {
            textView.setTypeface(typeface);
        }
    }

}
