/*
 * Handles a chat screen's visitor input. A press-and-hold touch handler records a voice note: a
 * leftward swipe cancels it and a release shares the recorded file. Callbacks from message widgets
 * route typed replies, suggestions, department picks, form skips and campaign choices either to
 * sendMessage or into a form flow. Every path reads the shared salesIQChat field, whose status
 * picks the route: 2 sends directly, 6 goes through trigger-reply handling (sometimes behind a
 * consent dialog), and 4 discards a recording. Form actions insert a locally built NOTSENT
 * message, refresh the list, then start a SendFormMessageAPI with this fragment as its listener,
 * whose onFormComplete and onFormMessage reload the chat or prefill the input.
 */
package com.zoho.livechat.android.ui.fragments;
import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.comm.SendFormMessageAPI;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQFormMessage;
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
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ManifestPermissionUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.WavAudioRecorder;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * One instance acts as the touch, click, text-watch, widget, form-API and timer listener, so all
 * of these callbacks share the recording fields and the current chat declared below.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    private ChatViewHolder chatViewHolder;
    /**
     * The current conversation. It may be null: the send and suggestion handlers check it before
     * use, and onFormComplete replaces it with a fresh lookup.
     */
    private SalesIQChat salesIQChat;

    /**
     * Location of the recording in progress. ACTION_UP reads it to scan, name and stream the file
     * whenever a recording that was running reached a timer count of at least 1.
     */
    private Uri recordAudioUri = null;
    /**
     * True while a recording runs. ACTION_UP copies it before calling stopRecording, so the choice
     * to send is based on the state before stopping.
     */
    private boolean recordStarted = false;
    private WavAudioRecorder wavAudioRecorder;

    /**
     * Raw screen X where the press began, and the leftward travel in pixels that cancels the
     * recording. ACTION_DOWN sets both and ACTION_MOVE compares against them.
     */
    private int audioRecordTouchStartX = 0;
    private int audioRecordThresholdX = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches drive recording only while the message box is empty; otherwise false is returned
        // and the view handles the touch normally. Returning true for handled events keeps the
        // rest of the gesture (MOVE and UP) coming to this listener.
        if (isMessageEmpty()) {
            int action = event.getAction();
            int rawStartX = (int) event.getRawX();
            switch (action) {

                // From API 23 the microphone permission is checked at runtime. When it is missing,
                // either an explanation dialog (if the permission is in the blocked list) or the
                // system request is shown, both with request code 305, and the press is consumed
                // without recording.
                case MotionEvent.ACTION_DOWN:
                    //permission
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if(ManifestPermissionUtil.containsBlockPermission(Manifest.permission.RECORD_AUDIO)) {
                            ManifestPermissionUtil.getAlertDialog(getActivity(), 305, getResources().getString(R.string.livechat_permission_microphone))
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Dismissing the dialog is reported through onActivityResult
                                    // with code 305 and RESULT_CANCELED, so a dismissal is handled
                                    // in the same place as other results for this request.
                                    onActivityResult(305, Activity.RESULT_CANCELED, null);
                                }
                            });
                        } else {
                            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.RECORD_AUDIO}, 305);
                        }
                        return true;
                    }

                    // Swaps the input row for the recording overlay and tints the mic icon with
                    // the active colour before recording starts.
                    chatViewHolder.getRecordAudioParentView().setVisibility(View.VISIBLE);
                    chatViewHolder.getRecordButtonIcon().setColorFilter(ResourceUtil.getColorAttribute(chatViewHolder.getRecordButtonIcon().getContext(), R.attr.siq_chat_input_active_recordiconcolor), PorterDuff.Mode.SRC_ATOP);
                    chatViewHolder.getInputParentLayout().setVisibility(View.INVISIBLE);
                    audioRecordTouchStartX = (int) event.getRawX();
                    // The threshold is a quarter of the button's right edge in its parent. For
                    // example, x = 800 and width = 200 give (800 + 200) / 4 = 250 px of leftward
                    // swipe to cancel.
                    audioRecordThresholdX = (int) ((v.getX() + v.getWidth()) / 4f);
                    startRecording();
                    break;

                case MotionEvent.ACTION_UP:
                    // Captured before stopRecording so the check below still knows whether a
                    // recording had been running.
                    boolean isTimerActive = recordStarted;
                    stopRecording();
                    // A recording is only shared if it was running and the timer reached at least
                    // 1; a shorter tap just resets the views. With chat status 4 the recording is
                    // dropped and the views and timer are reset.
                    if (isTimerActive && getRecordAudioTimerCount() >= 1) {
                        if (salesIQChat != null && salesIQChat.getStatus() == 4) {
                            resetRecordAudioView();
                            resetRecordAudioTimer();
                            return true;
                        }
                        // Registers the file with the media scanner so other apps can see it; the
                        // completion callback is empty.
                        if (recordAudioUri.getPath() != null) {
                            File file = new File(recordAudioUri.getPath());
                            MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String s, Uri uri) {
                                }
                            });
                        }
                        // The MIME type and display name come from the uri, and the stream's
                        // available() count is passed as the size. Any failure opening or sharing
                        // is only logged, and the reset below runs either way.
                        String mimetype = getMimeType(recordAudioUri);
                        String originalName = ImageUtils.INSTANCE.getFileNameFromUri(recordAudioUri);
                        try {
                            InputStream stream = getStream(recordAudioUri);
                            shareFile(originalName, mimetype, stream, stream.available());
                        } catch (Exception e) {
                            LiveChatUtil.log(e);
                        }
                    }
                    // Runs on every release, sent or not, so the next press starts from a cleared
                    // timer and the normal input row.
                    resetRecordAudioTimer();
                    resetRecordAudioView();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (wavAudioRecorder != null) {
                        if (event.getRawX() - (float) rawStartX > 0.5f) {
                            wavAudioRecorder.setAnimate(false);
                        } else {
                            wavAudioRecorder.setAnimate(true);
                        }
                    }

                    // A positive diff means the finger is left of where it went down. The cancel
                    // hint slides left by that amount and fades in proportion. With threshold 250
                    // and diff 100, alpha is (250 - 100) / 250 = 0.6; at diff 250 alpha reaches 0
                    // and the recording is cancelled.
                    int diff = (int) (audioRecordTouchStartX - event.getRawX());
                    if (diff > 0) {
                        chatViewHolder.getRecordCancelLayout().setX(-diff);
                        float alpha = (float) (audioRecordThresholdX - diff) / (float) audioRecordThresholdX;
                        // Chat status 4 also cancels the recording, however short the swipe.
                        if (alpha <= 0 || (salesIQChat != null && salesIQChat.getStatus() == 4)) {
                            // Swiped past the threshold: cancel the recording
                            if (recordStarted) {
                                try {
                                    // Gives a 150 ms haptic cue. VibrationEffect exists only from
                                    // API 26, so older devices use the long overload. Any
                                    // exception is logged so the cancel still proceeds.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(VibrationEffect.createOneShot(150, 10));
                                    } else {
                                        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(150);
                                    }
                                } catch (Exception e) {
                                    LiveChatUtil.log(e);
                                }

                                // Stops recording and clears the timer. A synthetic ACTION_UP,
                                // timestamped 100 ms ahead, is then sent to the send layout to end
                                // the press gesture there.
                                stopRecording();
                                resetRecordAudioTimer();
                                long eventTime = SystemClock.uptimeMillis() + 100;
                                MotionEvent goEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), eventTime, MotionEvent.ACTION_UP, 0, 0, 0);
                                chatViewHolder.getSendLayout().dispatchTouchEvent(goEvent);
                            }
                        } else {
                            // Below the threshold the hint only fades; recording continues.
                            chatViewHolder.getRecordCancelLayout().setAlpha(alpha);
                        }
                    } else {
                        // Moving back to or right of the start point restores the hint to its
                        // resting place at full opacity.
                        chatViewHolder.getRecordCancelLayout().setX(0);
                        chatViewHolder.getRecordCancelLayout().setAlpha(1);
                    }
                    break;

            }
            return true;
        }
        return false;
    }

    /**
     * Status 2 sends at once with meta. Status 6 routes the text to handleTriggerReplyMessage,
     * asking for consent first when isChatGDPREnabled is true; meta is not used on this path. Any
     * other status, or a null chat, drops the message.
     */
    @Override
    public void doSendMessage(final String message, final Hashtable meta) {
        if (salesIQChat != null) {
            if (chatViewHolder != null && chatViewHolder.getMsgEditText() != null) {
                LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            }
            if (salesIQChat.getStatus() == 2) {
                sendMessage(message, meta);
            } else if (salesIQChat.getStatus() == 6) {
                if (isChatGDPREnabled()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_dialog_textview, null);
                    builder.setView(dialogView);
                    TextView contentView = dialogView.findViewById(R.id.siq_dialog_textview);
                    contentView.setTypeface(DeviceConfig.getRegularFont());
                    // LinkMovementMethod is needed for the ClickableSpan below to receive taps
                    // inside the TextView.
                    contentView.setMovementMethod(LinkMovementMethod.getInstance());

                    String content = getString(R.string.livechat_gdpr_chatconsent);
                    String linkText = getString(R.string.livechat_gdpr_learnmore);
                    final String url = LiveChatUtil.getChatConsentPolicyUrl();

                    // With no policy URL the consent text is shown plain. Otherwise the learn-more
                    // text is appended after a space and styled as an underlined black link that
                    // opens the URL.
                    if (TextUtils.isEmpty(url)) {
                        contentView.setText(content);
                    } else {
                        SpannableString ss = new SpannableString(content + " " + linkText);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                LiveChatUtil.openUrl(url);
                            }

                            @Override
                            public void updateDrawState(TextPaint textPaint) {
                                super.updateDrawState(textPaint);
                                textPaint.setColor(Color.BLACK);
                                textPaint.setUnderlineText(true);
                            }
                        };
                        // Spans start just after the content and the separating space, so only the
                        // link text is styled. For a 40-character content string the link runs
                        // from index 41 to the end.
                        ss.setSpan(clickableSpan, content.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                        ss.setSpan(foregroundColorSpan, content.length() + 1, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        contentView.setText(ss);
                    }

                    builder.setPositiveButton(R.string.livechat_gdpr_chatconsent_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Accepting stores chat_consent with apply(), which writes
                            // asynchronously, then sends the text as a trigger reply and refreshes
                            // the list.
                            SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                            editor.putBoolean("chat_consent", true);
                            editor.apply();

                            handleTriggerReplyMessage(message);
                            refreshChatList();
                        }
                    });
                    // Declining only closes the dialog; the message is not sent.
                    builder.setNegativeButton(R.string.livechat_gdpr_chatconsent_decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    // The dialog's buttons only exist once it is shown, so their accent colouring
                    // is done in the show listener.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            Button neutralButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                            neutralButton.setTextColor(ResourceUtil.getColorAttribute(ChatFragment.this.getContext(), R.attr.colorAccent));

                            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setTextColor(ResourceUtil.getColorAttribute(ChatFragment.this.getContext(), R.attr.colorAccent));
                        }
                    });
                    dialog.show();
                } else {
                    // No consent is needed, so the trigger reply goes straight out and the list is
                    // refreshed.
                    handleTriggerReplyMessage(message);
                    refreshChatList();
                }
            }
        }
    }

    /**
     * Routes like doSendMessage, except that for status 6 the consent dialog is only considered
     * when forms are enabled. With forms disabled the reply goes through directly and the list is
     * not refreshed. For status 6, meta is passed on whenever it is non-null.
     */
    @Override
    public void onSuggestionClick(final String message, final Hashtable meta) {
        if (salesIQChat != null) {
            if (chatViewHolder != null && chatViewHolder.getMsgEditText() != null) {
                LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            }
            if (salesIQChat.getStatus() == 2) {
                sendMessage(message, meta);
            } else if (salesIQChat.getStatus() == 6) {
                if (!LiveChatUtil.isFormEnabled()) {
                    if (meta != null) {
                        handleTriggerReplyMessage(message, meta);
                    } else {
                        handleTriggerReplyMessage(message);
                    }
                } else {
                    if (isChatGDPREnabled()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_dialog_textview, null);
                        builder.setView(dialogView);
                        TextView contentView = dialogView.findViewById(R.id.siq_dialog_textview);
                        contentView.setTypeface(DeviceConfig.getRegularFont());
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());

                        String content = getString(R.string.livechat_gdpr_chatconsent);
                        String linkText = getString(R.string.livechat_gdpr_learnmore);
                        final String url = LiveChatUtil.getChatConsentPolicyUrl();

                        if (TextUtils.isEmpty(url)) {
                            contentView.setText(content);
                        } else {
                            SpannableString ss = new SpannableString(content + " " + linkText);
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void onClick(View textView) {
                                    LiveChatUtil.openUrl(url);
                                }

                                @Override
                                public void updateDrawState(TextPaint textPaint) {
                                    super.updateDrawState(textPaint);
                                    textPaint.setColor(Color.BLACK);
                                    textPaint.setUnderlineText(true);
                                }
                            };
                            ss.setSpan(clickableSpan, content.length() + 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                            ss.setSpan(foregroundColorSpan, content.length() + 1, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            contentView.setText(ss);
                        }

                        builder.setPositiveButton(R.string.livechat_gdpr_chatconsent_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                                editor.putBoolean("chat_consent", true);
                                editor.apply();

                                // meta picks between the two handleTriggerReplyMessage overloads,
                                // so a suggestion without metadata still sends its text.
                                if (meta != null) {
                                    handleTriggerReplyMessage(message, meta);
                                } else {
                                    handleTriggerReplyMessage(message);
                                }
                                refreshChatList();
                            }
                        });
                        builder.setNegativeButton(R.string.livechat_gdpr_chatconsent_decline, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                neutralButton.setTextColor(ResourceUtil.getColorAttribute(ChatFragment.this.getContext(), R.attr.colorAccent));

                                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                button.setTextColor(ResourceUtil.getColorAttribute(ChatFragment.this.getContext(), R.attr.colorAccent));
                            }
                        });
                        dialog.show();
                    } else {
                        if (meta != null) {
                            handleTriggerReplyMessage(message, meta);
                        } else {
                            handleTriggerReplyMessage(message);
                        }
                        refreshChatList();
                    }
                }
            }
        }
    }

    /**
     * Records a skipped form question. It clears the draft and the input box, stamps and syncs the
     * conversation, and inserts a local NOTSENT "-" message so it shows at once. It then sends "-"
     * with meta type=skip and value "-". When offline only a toast is shown.
     */
    @Override
    public void onFormMessageSkip() {
        if (DeviceConfig.isConnectedToInternet()) {
            if (chatViewHolder != null && chatViewHolder.getMsgEditText() != null) {
                LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            }
            ContentResolver resolver = getActivity().getContentResolver();
            salesIQChat.setDraft("");
            salesIQChat.setLastmsgtime(LDChatConfig.getServerTime());
            CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
            chatViewHolder.getMsgEditText().setText("");
            long date = LDChatConfig.getServerTime();
            // Current server time fills both timestamps and, as a string, the temporary msgid.
            final SalesIQMessage message = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), date, date, ZohoLDContract.MSGSTATUS.NOTSENT.value())
                    .setText("-")
                    .setMsgid(date + "")
                    .setDname(LiveChatUtil.getVisitorName())
                    .createMessage();
            CursorUtility.INSTANCE.insertMessage(resolver, message);
            refreshChatList();
            SendFormMessageAPI sendFormMessageAPI = new SendFormMessageAPI(salesIQChat, LiveChatUtil.getAVUID(), "-");
            Hashtable meta = new Hashtable();
            meta.put("type", "skip");
            meta.put("value", "-");
            sendFormMessageAPI.setMeta(meta);
            sendFormMessageAPI.setFormMessageAPIListener(this);
            sendFormMessageAPI.start();
        } else {
            Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the chosen department's id and name on the chat and syncs it. It then inserts the
     * department name as a local NOTSENT message under the visitor's name and sends that name
     * through SendFormMessageAPI. When offline only a toast is shown.
     */
    @Override
    public void onDepartmentSelection(Department department) {
        if (DeviceConfig.isConnectedToInternet()) {
            if (chatViewHolder != null && chatViewHolder.getMsgEditText() != null) {
                LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            }
            salesIQChat.setDeptid(department.getId());
            salesIQChat.setDeptname(department.getName());
            if (getActivity() != null)
                CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);
            ContentResolver resolver = getActivity().getContentResolver();
            long date = LDChatConfig.getServerTime();
            final SalesIQMessage message = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), date, date, ZohoLDContract.MSGSTATUS.NOTSENT.value())
                    .setText(department.getName())
                    .setMsgid(date + "")
                    .setDname(LiveChatUtil.getVisitorName())
                    .createMessage();
            CursorUtility.INSTANCE.insertMessage(resolver, message);
            refreshChatList();
            SendFormMessageAPI sendFormMessageAPI = new SendFormMessageAPI(salesIQChat, LiveChatUtil.getAVUID(), department.getName());
            sendFormMessageAPI.setFormMessageAPIListener(this);
            sendFormMessageAPI.start();
        } else {
            Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts the chosen text locally as a NOTSENT message, but sends isVisitorInput as the string
     * "true" or "false" rather than the text itself.
     */
    @Override
    public void onCampaignSuggestionSelection(String text, boolean isVisitorInput) {
        if (DeviceConfig.isConnectedToInternet()) {
            if (chatViewHolder != null && chatViewHolder.getMsgEditText() != null) {
                LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            }
            ContentResolver resolver = getActivity().getContentResolver();
            long date = LDChatConfig.getServerTime();
            final SalesIQMessage message = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(),
                    2, LiveChatUtil.getAnnonID(), date, date, ZohoLDContract.MSGSTATUS.NOTSENT.value())
                    .setText(text)
                    .setMsgid(date + "")
                    .setDname(LiveChatUtil.getVisitorName())
                    .createMessage();
            CursorUtility.INSTANCE.insertMessage(resolver, message);
            refreshChatList();

            // Target chat lookup order: the proactive chid stored in preferences, used only while
            // a proactive form context has started, then the temp_chid record, then
            // trigger_temp_chid.
            SalesIQChat chat = null;
            SharedPreferences utilPrefs = DeviceConfig.getPreferences();
            String currentChid = utilPrefs.getString("proactive_chid", null);
            if (currentChid != null && LiveChatUtil.isProActiveFormContextStarted()) {
                chat = LiveChatUtil.getChat(currentChid);
            }
            if (chat == null) {
                chat = LiveChatUtil.getChat("temp_chid");
            }
            if (chat == null) {
                chat = LiveChatUtil.getChat("trigger_temp_chid");
            }

            SendFormMessageAPI sendFormMessageAPI = new SendFormMessageAPI(chat, LiveChatUtil.getAVUID(), String.valueOf(isVisitorInput));
            sendFormMessageAPI.setFormMessageAPIListener(this);
            sendFormMessageAPI.start();
        } else {
            Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the chat by chid, falling back to the temp_chid and then the trigger_temp_chid
     * records. A real chid leads to a join-proactive request. A temporary one leads to an
     * add-visitor request carrying the question message stored for its conversation.
     */
    @Override
    public void onFormComplete(String chid) {
        salesIQChat = LiveChatUtil.getChat(chid);
        if (salesIQChat == null) {
            salesIQChat = LiveChatUtil.getChat("temp_chid");
        }
        if (salesIQChat == null) {
            salesIQChat = LiveChatUtil.getChat("trigger_temp_chid");
        }
        if (salesIQChat != null) {
            if (salesIQChat.getChid() != null && !salesIQChat.getChid().equalsIgnoreCase("temp_chid") && !salesIQChat.getChid().equalsIgnoreCase("trigger_temp_chid")) {
                makeJoinProactiveRequest(salesIQChat);
            } else {
                makeAddVisitorRequest(salesIQChat, LiveChatUtil.getQuestionMessage(salesIQChat.getConvID()), false);
            }
        }
    }

    /**
     * For an input card of type visitor_name, visitor_email or visitor_phone, prefills the input
     * box from the saved visitor details. A saved name that counts as anonymous is not used. Other
     * types or missing values leave the box unchanged, and the list is refreshed in every case.
     */
    @Override
    public void onFormMessage(SalesIQFormMessage formMessage) {
        if (formMessage.getMeta().getInputCard() != null) {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            String type = formMessage.getMeta().getInputCard().getType();
            String preFilledInput = null;
            if (type.equalsIgnoreCase("visitor_name")) {
                String visitorName = preferences.getString("livechatname", null);
                if (!LiveChatUtil.isAnnonVisitorbyName(visitorName)) {
                    preFilledInput = visitorName;
                }
            } else if (type.equalsIgnoreCase("visitor_email")) {
                String visitorEmail = preferences.getString("livechatemail", null);
                preFilledInput = visitorEmail;
            } else if (type.equalsIgnoreCase("visitor_phone")) {
                String visitorPhone = preferences.getString("livechatphone", null);
                preFilledInput = visitorPhone;
            }
            if (preFilledInput != null) {
                chatViewHolder.getMsgEditText().setText(preFilledInput);
                // Moves the cursor to the end of the prefilled text so the visitor can edit or
                // confirm it.
                chatViewHolder.getMsgEditText().setSelection(chatViewHolder.getMsgEditText().getText().toString().length());
            }
        }
        refreshChatList();
    }
}
