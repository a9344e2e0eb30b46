/*
 * Runs the chat screen. Starting or joining a chat can be gated behind a one-time consent dialog.
 * Once past it, the visitor's first message is stored locally and either a visitor session is
 * started, or, when no operator is available and an embed waiting time is set, the conversation is
 * moved to a fresh chat id and sent offline. Consent is remembered in the preferences flag
 * "chat_consent", so the dialog appears only while that flag is false and agreement mode is 1.
 * Three Handler subclasses run loops over the fragment's fields: typing previews every three
 * seconds, bottom-view refresh, and a 100 ms audio-recording timer.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.PXRSendPredictMessage;
import com.zoho.livechat.android.comm.PXRSendUserStatus;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ChatFragment extends BaseFragment implements View.OnClickListener,TextWatcher, MessagesItemClickListener, EndChatTimerListener,View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    /**
     * Current chat. PredictHandler polls until this is non-null, and the consent decline paths
     * change and sync this field rather than a passed-in chat.
     */
    private SalesIQChat salesIQChat;
    private ChatViewHolder chatViewHolder;
    /**
     * Last input text sent as a typing preview. It is compared only by length against the current
     * text, and is empty when nothing has been sent yet or the input was cleared.
     */
    private String prmsg = "";
    private RecordAudioHandler recordAudioHandler;
    /**
     * Wall-clock millis when recording began; each timer tick shows now minus this value.
     */
    private long recordAudioStartTime = 0L;
    /**
     * Number of 100 ms timer ticks run so far for the current recording.
     */
    private int recordAudioProgress = 0;
    /**
     * 3600 ticks of 100 ms each cap a recording at 360 seconds, six minutes, after which a
     * touch-up on the send layout is dispatched.
     */
    private int recordAudioCount = 60 * 60;
    /**
     * While false, ticks stop updating the timer text and stop re-posting themselves.
     */
    private boolean recordAudioTimerStarted = false;

    /**
     * Builds the visitor's question as a NOTSENT message whose times and message id all come from
     * server time. It then either shows the consent dialog or goes straight to storing and
     * sending. The question is built up front so both dialog buttons and the direct path share the
     * same message object.
     */
    public void checkChatConsentAndCallAddVisitor(final SalesIQChat customActionSyncedChat, final String msgText, int agreement_mode, final boolean agreement_confirmation_required, final boolean isOperatorAvailable, final Hashtable respondedValue) {
        SharedPreferences preferences = DeviceConfig.getPreferences();
        // Defaults to false, so a visitor who has never accepted sees the dialog whenever
        // agreement mode is 1.
        boolean chat_consent = preferences.getBoolean("chat_consent", false);
        final SalesIQMessage question;
        // The two builders differ only in attaching respondedValue, which is skipped when it is
        // null.
        if(respondedValue != null) {
            question = new SalesIQMessageBuilder(customActionSyncedChat.getConvID(), customActionSyncedChat.getChid(), 1, LiveChatUtil.getAnnonID(), LDChatConfig.getServerTime(), LDChatConfig.getServerTime(), ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(msgText).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(LDChatConfig.getServerTime())).setRespondedValue(respondedValue).createMessage();
        }else{
            question = new SalesIQMessageBuilder(customActionSyncedChat.getConvID(), customActionSyncedChat.getChid(), 1, LiveChatUtil.getAnnonID(), LDChatConfig.getServerTime(), LDChatConfig.getServerTime(), ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(msgText).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(LDChatConfig.getServerTime())).createMessage();
        }
        // Only mode 1 without stored consent shows the dialog. Any other mode, or consent already
        // given, takes the direct path below with no prompt.
        if (agreement_mode == 1 && !chat_consent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_dialog_textview, null);
            builder.setView(dialogView);
            TextView consent_text = dialogView.findViewById(R.id.siq_dialog_textview);
            consent_text.setTypeface(DeviceConfig.getRegularFont());
            // Without LinkMovementMethod the ClickableSpan below would draw but not react to taps.
            consent_text.setMovementMethod(LinkMovementMethod.getInstance());
            final String chat_consent_text = getString(R.string.livechat_gdpr_chatconsent);
            final String learn_more_text = getString(R.string.livechat_gdpr_learnmore);
            final String policy_url = LiveChatUtil.getChatConsentPolicyUrl();
            if (TextUtils.isEmpty(policy_url)) {
                consent_text.setText(chat_consent_text);
            } else {
                // The text is consent, a space, then "learn more". The link starts at consent
                // length + 1 to skip the space, so a 20-character consent text puts the link from
                // index 21 to the end.
                Spannable spannable = new SpannableString(chat_consent_text + " " + learn_more_text);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LiveChatUtil.openUrl(policy_url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(true);
                    }

                }, (chat_consent_text.length()+1), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colours the link range black as well, alongside the ClickableSpan's own black
                // underlined drawing.
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), (chat_consent_text.length()+1), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                consent_text.setText(spannable);
            }
            // Accept stores consent first, so later calls skip the dialog, then performs the same
            // store-and-route steps as the direct path. Here the list refresh comes after routing
            // rather than before.
            builder.setPositiveButton(
                    R.string.livechat_gdpr_chatconsent_accept,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences preferences = DeviceConfig.getPreferences();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("chat_consent", true);
                            editor.apply();
                            ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                            // The question is inserted before the chat id is rewritten, so the
                            // CONVID-based message update below also moves this new question to
                            // the fresh chat id.
                            CursorUtility.INSTANCE.insertMessage(contentResolver, question);
                            if (!isOperatorAvailable && LiveChatUtil.getEmbedWaitingTime() > 0) {
                                // No operator available: move the conversation to a new chat id and send it offline
                                String chid = UUID.randomUUID().toString();
                                ContentValues values = new ContentValues();
                                values.put("CHATID", chid);
                                values.put("LASTMSG", question.getText());
                                // The conversation row gets both the new CHATID and LASTMSG. The
                                // message rows below get only CHATID, all matched by the same
                                // CONVID.
                                contentResolver.update(ZohoLDContract.ChatConversation.contenturi, values, "CONVID=?", new String[]{customActionSyncedChat.getConvID()});
                                values = new ContentValues();
                                values.put("CHATID", chid);
                                contentResolver.update(ZohoLDContract.ChatMessage.contenturi, values, "CONVID=?", new String[]{customActionSyncedChat.getConvID()});
                                makeOfflineRequest(chid);
                            } else {
                                makeAddVisitorRequest(customActionSyncedChat, question, agreement_confirmation_required);
                            }
                            refreshChatList();
                        }
                    });
            // Decline clears the department on the fragment's chat and syncs it. The question is
            // never inserted and no request is made.
            builder.setNegativeButton(
                    R.string.livechat_gdpr_chatconsent_decline,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            salesIQChat.setDeptid("");
                            salesIQChat.setDeptname("");
                            ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                            CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            // Button colours are applied in onShow because the dialog's buttons can be fetched
            // only once it is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                }
            });
            dialog.show();
        } else {
            // Direct path: insert the question and refresh the list before routing, so the message
            // appears locally regardless of which request follows.
            ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            CursorUtility.INSTANCE.insertMessage(contentResolver, question);
            refreshChatList();
            // Offline routing needs both no available operator and a positive embed waiting time;
            // with a waiting time of zero the visitor request is made even without an operator.
            if (!isOperatorAvailable && LiveChatUtil.getEmbedWaitingTime() > 0) {
                String chid = UUID.randomUUID().toString();
                ContentValues values = new ContentValues();
                values.put("CHATID", chid);
                values.put("LASTMSG", question.getText());
                contentResolver.update(ZohoLDContract.ChatConversation.contenturi, values, "CONVID=?", new String[]{customActionSyncedChat.getConvID()});
                values = new ContentValues();
                values.put("CHATID", chid);
                contentResolver.update(ZohoLDContract.ChatMessage.contenturi, values, "CONVID=?", new String[]{customActionSyncedChat.getConvID()});
                makeOfflineRequest(chid);
            } else {
                makeAddVisitorRequest(customActionSyncedChat, question, agreement_confirmation_required);
            }
        }
    }

    /**
     * Proactive-chat counterpart. It only acts when a prompt is needed: with any mode other than
     * 1, or consent already stored, this method does nothing at all.
     */
    private void checkChatConsentAndCallJoinProactive(final SalesIQChat salesIQChat, int agreement_mode) {
        SharedPreferences preferences = DeviceConfig.getPreferences();
        boolean chat_consent = preferences.getBoolean("chat_consent", false);
        if (agreement_mode == 1 && !chat_consent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_dialog_textview, null);
            builder.setView(dialogView);
            TextView consent_text = dialogView.findViewById(R.id.siq_dialog_textview);
            consent_text.setMovementMethod(LinkMovementMethod.getInstance());
            final String chat_consent_text = getString(R.string.livechat_gdpr_chatconsent);
            final String learn_more_text = getString(R.string.livechat_gdpr_learnmore);
            final String policy_url = LiveChatUtil.getChatConsentPolicyUrl();
            if (TextUtils.isEmpty(policy_url)) {
                consent_text.setText(chat_consent_text);
            } else {
                Spannable spannable = new SpannableString(chat_consent_text + " " + learn_more_text);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LiveChatUtil.openUrl(policy_url);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(true);
                    }

                }, (chat_consent_text.length()+1), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), (chat_consent_text.length()+1), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                consent_text.setText(spannable);
            }
            builder.setPositiveButton(
                    R.string.livechat_gdpr_chatconsent_accept,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences preferences = DeviceConfig.getPreferences();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("chat_consent", true);
                            editor.apply();
                            // Consent is persisted before joining, mirroring the add-visitor flow.
                            makeJoinProactiveRequest(salesIQChat);
                        }
                    });
            builder.setNegativeButton(
                    R.string.livechat_gdpr_chatconsent_decline,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Decline sets status 7 and clears the question on the passed chat,
                            // then syncs the fragment's salesIQChat field.
                            salesIQChat.setStatus(7);
                            salesIQChat.setQuestion("");
                            ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                            CursorUtility.INSTANCE.syncConversation(contentResolver, ChatFragment.this.salesIQChat);
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // Accent colour here comes from fetchAccentColor rather than the colorAccent
                    // attribute used by the add-visitor dialog.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchAccentColor(getContext()));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchAccentColor(getContext()));
                }
            });
            dialog.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onImageDownloadSuccess() {

    }

    @Override
    public void onCustomActionClick(SalesIQMessage salesIQMessage, int type) {

    }

    @Override
    public void onNetworkChange(boolean isNetworkOn) {

    }

    /**
     * Any message, whatever its what or arguments, just re-runs handleBottomView on the handler's
     * thread.
     */
    private class PendingActionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleBottomView();
        }
    }

    /**
     * Self-rescheduling three-second loop that sends typing previews for the current input, or a
     * user-status update once the input is cleared.
     */
    private class PredictHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // With no chat yet, the loop keeps polling every three seconds without sending
            // anything.
            if (salesIQChat == null) {
                sendEmptyMessageDelayed(0, 3000);
                return;
            }
            String rmsg = chatViewHolder.getMsgEditText().getText().toString().trim();
            if (rmsg.length() > 0) {
                // The first non-empty text after an empty one is always sent. After that, a new
                // preview goes out only when the length changes, so editing "cat" to "car" sends
                // nothing but "cat" to "cats" does.
                if (prmsg.equals("")) {
                    prmsg = rmsg;
                    new PXRSendPredictMessage().process(rmsg, salesIQChat.getChid());
                } else {
                    if (prmsg.length() != rmsg.length()) {
                        new PXRSendPredictMessage().process(rmsg, salesIQChat.getChid());
                        prmsg = rmsg;
                    }
                }

            } else {
                // On clearing the input, the status is sent once and prmsg reset to empty; later
                // empty ticks find equal lengths and send nothing.
                if (prmsg.length() != rmsg.length()) {
                    new PXRSendUserStatus().process(salesIQChat.getChid());
                    prmsg = rmsg;
                }
            }
            // Re-posts itself unconditionally, so the loop continues until its messages are
            // removed elsewhere.
            sendEmptyMessageDelayed(0, 3000);
        }
    }

    /**
     * Recording timer: each tick shows elapsed time, re-posts itself after 100 ms, and ends
     * recording when the tick cap is reached.
     */
    private class RecordAudioHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Ticks continue only while the timer flag is set and the cap is not yet exceeded.
            if (recordAudioProgress <= recordAudioCount && recordAudioTimerStarted) {
                long millis = System.currentTimeMillis() - recordAudioStartTime;
                // Formatting in UTC makes the elapsed millis read as a duration, not a local time
                // of day. For example, 65,300 ms shows as 1:05 followed by its millisecond part,
                // with no time-zone offset.
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                SimpleDateFormat formatter = new SimpleDateFormat("m:ss.SS", Locale.getDefault());
                formatter.setTimeZone(timeZone);
                String time = formatter.format(new Date(millis));
                chatViewHolder.getRecordTimeView().setText(time);
                recordAudioProgress++;
                // The next tick is queued only from inside this branch, so clearing the flag or
                // passing the cap stops the loop.
                recordAudioHandler.sendEmptyMessageDelayed(0, 100);
            }
            // At progress 3600 the branch above still runs and raises it to 3601, then this fires.
            // Since nothing is re-posted after that, the synthetic release is sent once per
            // recording.
            if (recordAudioProgress >= recordAudioCount) {
                try {
                    // Synthesises a finger-up at 0,0 so the send layout's own touch handling ends
                    // the recording, as if the user let go. Any failure is only logged.
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0F, 0F, 0);
                    chatViewHolder.getSendLayout().dispatchTouchEvent(motionEvent);
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        }
    }
}
