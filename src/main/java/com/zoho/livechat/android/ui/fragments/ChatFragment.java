/*
 * Runs one chat conversation screen. It loads the chat record named in its arguments and binds
 * that chat's messages to a RecyclerView laid out in reverse. From the chat's status it then
 * decides whether to fetch a transcript, resend the first question that never went out, or move
 * that question into an offline message. A local broadcast receiver keeps the screen in step with
 * later events, refreshing the chat model, title, timers, typing subtitle and bottom input area.
 * The chat model in salesIQChat is shared state that both initialization and the receiver replace,
 * and most receiver branches read it. Handlers created during initialization carry deferred work
 * back to the thread that built them.
 */
package com.zoho.livechat.android.ui.fragments;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.GetAppStatus;
import com.zoho.livechat.android.comm.PXRGetVisitorTranscript;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.MessageTypes;
import com.zoho.livechat.android.constants.SystemUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.ChatWaitingTimer;
import com.zoho.livechat.android.ui.EndChatTimer;
import com.zoho.livechat.android.ui.QueueTimer;
import com.zoho.livechat.android.ui.adapters.MessagesAdapter;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.AudioSeekbarHandler;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.GetVisitorTranscriptUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import com.zoho.livechat.android.utils.WavAudioRecorder;
import java.util.Locale;
import java.util.UUID;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.NotificationService;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.utils.AudioPlayer;
import com.zoho.livechat.android.utils.CustomTypefaceSpan;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.ImageUtils;
import java.io.File;
import java.io.InputStream;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.livechat.android.api.SendMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.models.SalesIQAttachmentDialog;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter;
import com.zoho.livechat.android.utils.ManifestPermissionUtil;
import java.util.Hashtable;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;
import com.zoho.livechat.android.comm.SendFormMessageAPI;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQForm;
import com.zoho.livechat.android.models.SalesIQFormMessage;
import com.zoho.livechat.android.ui.adapters.DepartmentAdapterNoForm;
import java.util.ArrayList;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.utils.FormMessageRunnable;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;
import com.zoho.livechat.android.ViewBotCardImageActivity;
import com.zoho.livechat.android.ViewChatImagesActivity;
import com.zoho.livechat.android.api.ReOpen;
import com.zoho.livechat.android.utils.FileUploader;
import java.io.FileInputStream;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Patterns;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.livechat.android.api.JoinProActiveChat;
import com.zoho.livechat.android.api.LeaveMessage;
import com.zoho.livechat.android.comm.PXRAddVisitor;
import com.zoho.livechat.android.ui.RequestLogDialog;
import com.zoho.livechat.android.utils.RequestLogUtil;
import com.zoho.livechat.android.utils.SendTranscriptasMailUtil;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import com.zoho.livechat.android.api.MissedVisitor;
import com.zoho.livechat.android.comm.PXRTransferChat;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;
import android.graphics.PorterDuff;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.text.Editable;
import com.zoho.livechat.android.api.CloseChat;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.zoho.livechat.android.comm.PXRSendPredictMessage;
import com.zoho.livechat.android.comm.PXRSendUserStatus;
import java.util.Date;
import java.util.TimeZone;

/**
 * Implements many listener interfaces so that the adapter, timers and input widgets can all call
 * back into this one fragment instance.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {
    
    /**
     * Set only between startRecording and stopRecording; stopRecording releases it and sets it
     * back to null.
     */
    private WavAudioRecorder wavAudioRecorder;
    /**
     * Layout manager of the message list; handlers scroll it to position 0 after a resend so the
     * re-sent message is brought into view.
     */
    private LinearLayoutManager chatLinearLayoutManager;
    private MessagesAdapter messagesAdapter;
    /**
     * handleSendButtonClickNoform resets this to an empty string every time it runs.
     *
     * onTextChanged posts a prediction message only while this is empty.
     *
     * Last input text sent as a typing preview. It is compared only by length against the current
     * text, and is empty when nothing has been sent yet or the input was cleared.
     */
    private String prmsg = "";
    /**
     * Location of the recording in progress. ACTION_UP reads it to scan, name and stream the file
     * whenever a recording that was running reached a timer count of at least 1.
     */
    // Record Audio Vars
    private Uri recordAudioUri = null;
    /**
     * While set, handleBottomView leaves the bottom, input and audio-record layouts as they are,
     * so an audio recording in progress is not covered by the text input.
     *
     * True while a recording runs. ACTION_UP copies it before calling stopRecording, so the choice
     * to send is based on the state before stopping.
     *
     * True from startRecording until stopRecording.
     */
    private boolean recordStarted = false;
    /**
     * Holds the offline banner and message input; it is dereferenced without a null check in
     * handleAppStatus, onResume and onPause, so it must be set before those run.
     *
     * Holds the message input view; every image-opening callback hides the keyboard on it before
     * it starts another activity.
     *
     * Holds the input widgets; most methods use it without a null check, so it must be assigned
     * before input state is computed (isMessageEmpty is the only guarded reader).
     */
    private ChatViewHolder chatViewHolder;
    /**
     * Current chat, or null when no stored record matches. The receiver and both initChatView
     * overloads replace it, so later code checks for null or fetches the chat again.
     *
     * Current conversation; onResume may replace it with a freshly read row, and when it is null
     * the placeholder chid "temp_chid" is reported as live.
     *
     * The conversation shown in this screen. When it is null, the first send creates a placeholder
     * conversation instead of sending.
     *
     * Conversation currently shown; null means none exists yet, which makes the next send start a
     * new one. Several paths reassign it by looking up the temporary ids, or set it to null after
     * deleting its row.
     *
     * The conversation this screen acts on; every handler edits it in place and then syncs it, so
     * it must be set before any of them runs.
     *
     * The current conversation. Null here sends uploads down the new-chat path, and its status
     * picks the other branches in the sharing methods.
     *
     * The conversation this screen shows; its chid, visitorid, convID and status feed the sends,
     * deletes, transcript mail and log requests below.
     *
     * The current conversation. It may be null: the send and suggestion handlers check it before
     * use, and onFormComplete replaces it with a fresh lookup.
     *
     * Chat currently on screen; it may be null before a conversation exists, and
     * canEnableSendButton then falls back to checking only the anon ID and the typed text.
     *
     * Current chat. PredictHandler polls until this is non-null, and the consent decline paths
     * change and sync this field rather than a passed-in chat.
     */
    private SalesIQChat salesIQChat;
    /**
     * Each timer is cancelled in onPause when non-null and restarted from stored times through the
     * handle* calls in onResume.
     *
     * Only one end-chat timer runs at a time, because handleEndChatStartTimer cancels the old one
     * before replacing it.
     */
    private EndChatTimer endChatTimer;
    /**
     * Cancelled whenever the queue banner is hidden, so a stale countdown cannot keep rewriting
     * the banner text.
     */
    private QueueTimer queueTimer;
    private ChatWaitingTimer waitingTimer;
    /**
     * startRecordAudioTimer sends it message 0, and stopRecordAudioTimer removes pending ones.
     */
    private RecordAudioHandler recordAudioHandler;
    /**
     * Typing removes any pending message 0 before sending a new one, so at most one prediction
     * request is queued.
     */
    public Handler predictHandler;
    /**
     * Receives message 0, scheduled by shouldHideInput for the moment a pending bot action's
     * 180000 ms window closes.
     */
    private Handler pendingActionHandler;


    /**
     * Target of setTitle and of the toolbar tint in onCreateOptionsMenu; used without a null
     * check.
     *
     * Its title is reset to the generic messages title when a closed chat is reopened from the
     * send path.
     */
    private ActionBar mActionBar;
    private static final int MENU_EMAIL_TRANSCRIPT = 1;
    private static final int MENU_ENDCHAT = 2;

    /**
     * Raw screen X where the press began, and the leftward travel in pixels that cancels the
     * recording. ACTION_DOWN sets both and ACTION_MOVE compares against them.
     */
    private int audioRecordTouchStartX = 0, audioRecordThresholdX = 0;
    /**
     * Wall-clock millis when recording began; each timer tick shows now minus this value.
     */
    private long recordAudioStartTime = 0;
    /**
     * getRecordAudioTimerCount divides this by 10, so it advances ten steps per counted unit.
     *
     * Number of 100 ms timer ticks run so far for the current recording.
     *
     * 3600 ticks of 100 ms each cap a recording at 360 seconds, six minutes, after which a
     * touch-up on the send layout is dispatched.
     */
    private int recordAudioProgress = 0, recordAudioCount = 3600;
    /**
     * While false, ticks stop updating the timer text and stop re-posting themselves.
     */
    private boolean recordAudioTimerStarted = false;
    /**
     * Holds the latest attachment dialog so the item-click callback can dismiss it. Each
     * attachment tap replaces it with a new dialog.
     */
    private AlertDialog fileShareAlertDialog = null;

    /**
     * Each broadcast first refreshes the title and then branches on the "message" extra.
     * "refreshchat" updates the chat on screen and "refreshchatlist" reloads the list and bottom
     * bar. Every other event type is handled only while there is no chat or the chat's status is
     * not 4.
     */
    private BroadcastReceiver livechatreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            setTitle();
            if (message != null && message.equalsIgnoreCase("refreshchat")) {
                String chid = intent.getStringExtra("chid");
                if (chid != null) {
                    // Pick up the real chat once the temporary one has been replaced
                    if ((salesIQChat == null || salesIQChat.getChid() == null || (salesIQChat.getChid().equalsIgnoreCase("temp_chid") || salesIQChat.getChid().equalsIgnoreCase("trigger_temp_chid")) && !LiveChatUtil.isFormContextStarted()) && !intent.hasExtra("sentmail")) {
                        salesIQChat = LiveChatUtil.getChat(chid);
                    }
                    // Only events for the chat currently shown are applied. The chat is fetched
                    // again so that its status, timer start time and attender name reflect the
                    // latest stored values.
                    if (salesIQChat != null && chid.equalsIgnoreCase(salesIQChat.getChid())) {
                        salesIQChat = LiveChatUtil.getChat(chid);
                        // An ended chat cancels all three timers and hides the keyboard before the
                        // view is rebuilt, so no countdown keeps firing against a finished
                        // conversation.
                        if (intent.hasExtra("endchat")) {
                            chatViewHolder.getTimerLayout().setVisibility(View.GONE);
                            if (waitingTimer != null) {
                                waitingTimer.cancel();
                            }
                            if (endChatTimer != null) {
                                endChatTimer.cancel();
                            }
                            if (queueTimer != null) {
                                queueTimer.cancel();
                            }
                            LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
                            // A new layout manager replaces the old one. It stays vertical with
                            // reverseLayout true, matching the reverse flag the adapter was given
                            // when it was created.
                            chatLinearLayoutManager = new LinearLayoutManager(ChatFragment.this.getActivity(), LinearLayoutManager.VERTICAL, true);
                            chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
                            handleChat();
                            if (messagesAdapter != null) {
                                // In a reversed layout, position 0 is drawn at the bottom, so this
                                // jumps the list to that edge after the rebuild.
                                chatLinearLayoutManager.scrollToPosition(0);
                            }
                        } else if (intent.hasExtra("sentmail")) {
                            if (intent.getBooleanExtra("sentmail", false)) {
                                Toast.makeText(ChatFragment.this.getContext(), R.string.livechat_messages_email_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ChatFragment.this.getContext(), R.string.livechat_messages_email_failure, Toast.LENGTH_SHORT).show();
                            }
                            refreshChatList();
                        } else if (intent.hasExtra("StartWaitingTimer")) {
                            if (salesIQChat.getWaitingTimerStartTime() > 0 && LiveChatUtil.getEmbedWaitingTime() > 0) {
                                handleWaitingTimer(salesIQChat.getWaitingTimerStartTime(), LiveChatUtil.getEmbedWaitingTime());
                                handleChat();
                            }
                        } else if (intent.hasExtra("EndWaitingTimer")) {
                            if (waitingTimer != null) {
                                waitingTimer.cancel();
                            }
                            handleChat();
                        } else {
                            handleChat();
                        }
                        // Ask for the translation consent only once
                        if (intent.getBooleanExtra("istranslated", false) && !DeviceConfig.getPreferences().getBoolean("translate_consent", false)) {
                            // The consent flag is saved before the dialog is shown, so the notice
                            // appears at most once even if the user dismisses it without tapping
                            // OK.
                            SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
                            editor.putBoolean("translate_consent", true);
                            editor.apply();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ChatFragment.this.getActivity());
                            builder.setMessage(ChatFragment.this.getString(R.string.livechat_gdpr_googletranslate, salesIQChat.getAttenderName()));
                            builder.setPositiveButton(R.string.livechat_common_ok, null);
                            final AlertDialog dialog = builder.create();
                            // The accent colour is applied in OnShowListener because an
                            // AlertDialog's buttons are only available once the dialog has been
                            // shown.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchAccentColor(ChatFragment.this.getActivity()));
                                }
                            });
                            dialog.show();
                        }
                    } else if (intent.hasExtra("offlinecase")) {
                        salesIQChat = LiveChatUtil.getChat(chid);
                        handleChat();
                    }
                }
            } else if (message.equalsIgnoreCase("refreshchatlist")) {
                refreshChatList();
                handleBottomView();
            } else if (salesIQChat == null || salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED) {
                // Finishing the host activity closes this screen. The activity is null-checked
                // because a broadcast can arrive after the fragment has detached.
                if (message.equalsIgnoreCase("closeui")) {
                    try {
                        if (ChatFragment.this.getActivity() != null) {
                            ChatFragment.this.getActivity().finish();
                        }
                    } catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                } else if (message.equalsIgnoreCase("checkandshareScreenshot")) {
                    checkandshareScreenshot();
                } else if (message.equalsIgnoreCase("setTitle")) {
                    setTitle();
                } else if (message.equalsIgnoreCase("chattimerstart")) {
                    // Both values arrive as strings and are parsed by LiveChatUtil before the
                    // end-chat countdown starts.
                    long endTimerStart = LiveChatUtil.getLong(intent.getStringExtra("endtimerstart"));
                    int endTimerTime = LiveChatUtil.getInteger(intent.getStringExtra("endtimertime"));
                    String chid = intent.getStringExtra("chid");
                    handleEndChatStartTimer(endTimerStart, endTimerTime);
                    // Re-broadcasting "refreshchat" for the same chid sends this receiver back
                    // through the refreshchat branch, which refreshes the chat on screen.
                    Intent msgIntent = new Intent("receivelivechat");
                    msgIntent.putExtra("message", "refreshchat");
                    msgIntent.putExtra("chid", chid);
                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(msgIntent);
                } else if (message.equalsIgnoreCase("endchattimer")) {
                    // The end-chat countdown is hidden and cancelled, then the message list is
                    // reloaded.
                    chatViewHolder.getTimerLayout().setVisibility(View.GONE);
                    if (endChatTimer != null) {
                        endChatTimer.cancel();
                    }
                    refreshChatList();
                } else if (message.equalsIgnoreCase("ontyping")) {
                    String chid = intent.getStringExtra("chid");
                    boolean typing = intent.getBooleanExtra("typing", false);
                    // The incoming chid is compared with getRchatid, not getChid. The subtitle
                    // shows typing only while typing is true and the status is neither 4 nor 3;
                    // any other combination clears it.
                    if (chid != null && salesIQChat != null && chid.equalsIgnoreCase(salesIQChat.getRchatid()) && typing && salesIQChat.getStatus() != ChatStatus.CLOSED && salesIQChat.getStatus() != ChatStatus.MISSED) {
                        mActionBar.setSubtitle(R.string.livechat_messages_operator_typing);
                    } else {
                        mActionBar.setSubtitle(null);
                    }
                } else if (message.equalsIgnoreCase("onInvalidOperation")) {
                    Toast.makeText(ZohoLiveChat.getApplicationManager().getApplication(), R.string.livechat_messages_alert_chatreqfailure, Toast.LENGTH_SHORT).show();
                } else if (message.equalsIgnoreCase("wmsconnect")) {
                    // On reconnection the send button is disabled, the action button is reset, any
                    // typing subtitle is cleared and messages are reloaded.
                    setSendInputButtonState(false);
                    setActionButtonState();
                    mActionBar.setSubtitle(null);
                    refreshChatList();
                } else if (message.equalsIgnoreCase("networkstatus")) {
                    handleBottomView();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ChatViewHolder is built once per inflated view, and every later view lookup goes
        // through it.
        View view = inflater.inflate(R.layout.siq_fragment_chat, container, false);
        chatViewHolder = new ChatViewHolder(view);
        RelativeLayout view2 = ((RelativeLayout) view.findViewById(R.id.siq_parent_layout));
        // Below API 21 the parent layout's top margin is forced to 0.
        if (Build.VERSION.SDK_INT < 21) {
           RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view2.getLayoutParams();
           params.topMargin = 0;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must opt in with setHasOptionsMenu(true) before its menu callbacks are
        // invoked.
        setHasOptionsMenu(true);

        // The chosen language is applied before initChatView, so strings loaded afterwards use it.
        // Locale.setDefault changes the default for the whole process, not only this screen.
        try {
            String lang = LiveChatUtil.getLanguage();
            if (lang != null && lang.trim().length() > 0) {
                Locale locale = new Locale(lang);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }

        if (getActivity() != null) {
            // The host must be an AppCompatActivity; any other host makes this cast throw. Without
            // an action bar, the later subtitle calls in the receiver have nothing to update.
            mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        if (mActionBar != null) {
            if (getContext() != null) {
                mActionBar.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorAttribute(getContext(), R.attr.siq_toolbar_backgroundcolor)));
            }
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setSubtitle(null);
        }
        // Any exception during initialization, including a missing "chid" argument, closes the
        // screen through onBackPressed instead of showing a half-built chat.
        try {
            initChatView();
        } catch (Exception e) {
            this.onBackPressed();
        }
        // The current chat's key is recorded only after initialization has chosen which chat is on
        // screen.
        if (salesIQChat != null) {
            LiveChatUtil.setCurrentChatPKID(salesIQChat.getPkid());
        }
        // The open event is delivered only when a listener is registered and a chat was found.
        if (ZohoLiveChat.Chat.getListener() != null && salesIQChat != null) {
            LiveChatUtil.triggerChatListener("CHATVIEW_OPEN", salesIQChat);
        }
    }

    /**
     * Reads "chid" and "convID" from the arguments, and "chid" is required. When "convID" is
     * absent, it is taken from the stored chat and may still end up null.
     */
    private void initChatView() throws Exception {
        String chid = null, convID = null;
        if (getArguments() != null) {
            chid = getArguments().getString("chid", null);
            convID = getArguments().getString("convID", null);
        }
        if (chid == null) {
            throw new Exception("Chat id is empty");
        }
        if (convID == null) {
            salesIQChat = LiveChatUtil.getChat(chid);
            if (salesIQChat != null) {
                convID = salesIQChat.getConvID();
            }
        }
        initChatView(chid, convID);
    }

    private void initChatView(final String chid, final String convID) {
        // A conversation id, when known, takes precedence over the chat id for choosing the chat
        // record.
        if (convID != null) {
            salesIQChat = LiveChatUtil.getChatFromConvID(convID);
        } else {
            this.salesIQChat = LiveChatUtil.getChat(chid);
        }

        chatLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        // The cursor query receives null ids when no chat was found. The adapter is given the
        // layout manager's reverse flag so that its item order matches the reversed list.
        messagesAdapter = new MessagesAdapter(LiveChatUtil.getMessagesCursor((salesIQChat != null ? salesIQChat.getChid() : null), (salesIQChat != null ? salesIQChat.getConvID() : null)), salesIQChat, chatLinearLayoutManager.getReverseLayout(), this);
        messagesAdapter.setWidgetListener(this);
        chatViewHolder.getChatRecyclerView().setAdapter(messagesAdapter);
        chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
        predictHandler = new PredictHandler();
        recordAudioHandler = new RecordAudioHandler();
        pendingActionHandler = new PendingActionHandler();
        // The pending screenshot URL is cleared unless a screenshot was requested, before
        // checkandshareScreenshot reads it.
        if (!SystemUtil.istakescreenshot) {
            SystemUtil.screenurl = null;
        }
        checkandshareScreenshot();
        if (chatViewHolder.getBottomLayout() != null) {
            // The separator above the bottom input area is hidden in the DARK theme and shown
            // otherwise.
            if (ResourceUtil.getthemename(chatViewHolder.getBottomLayout().getContext()).equalsIgnoreCase("DARK")) {
                chatViewHolder.getSeparatorView().setVisibility(View.GONE);
            } else {
                chatViewHolder.getSeparatorView().setVisibility(View.VISIBLE);
            }
        }
        if (salesIQChat != null) {
            // The loading view is shown only for a chat that is not the temporary one and has no
            // cached messages yet. Otherwise the message list appears at once.
            if ("temp_chid".equals(chid) || messagesAdapter.getItemCount() != 0) {
                chatViewHolder.getMessageLoadingView().setVisibility(View.GONE);
                chatViewHolder.getChatMessagesParentView().setVisibility(View.VISIBLE);
            } else {
                chatViewHolder.getMessageLoadingView().setVisibility(View.VISIBLE);
                chatViewHolder.getChatMessagesParentView().setVisibility(View.GONE);
            }
            // For status 4 or 3 the list is rebuilt reversed. A transcript download starts only
            // when nothing is cached locally.
            if (salesIQChat.getStatus() == ChatStatus.CLOSED || salesIQChat.getStatus() == ChatStatus.MISSED) {
                chatLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
                chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
                if (messagesAdapter.getItemCount() == 0) {
                    GetVisitorTranscriptUtil exportUtil = new GetVisitorTranscriptUtil(salesIQChat.getConvID(), salesIQChat.getChid(), salesIQChat.getVisitorid(), null, 0L, true);
                    exportUtil.start();
                }
            } else if (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {
                SalesIQMessage questionMessage = LiveChatUtil.getQuestionMessage(salesIQChat.getConvID());
                // The first question is resent only when the chat has no visitor id, its question
                // message is NOTSENT or FAILURE, and no form context has started. Otherwise, under
                // status 1 or 5, the transcript is requested.
                if (salesIQChat.getVisitorid() == null && questionMessage != null && (questionMessage.getStatus() == ZohoLDContract.MSGSTATUS.NOTSENT.value() || questionMessage.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value())) {
                    if (!LiveChatUtil.isFormContextStarted()) {
                        // The normal send path runs when the department is available or no embed
                        // waiting time is set, that is, the time is zero or less. Otherwise the
                        // question becomes an offline message.
                        if (DepartmentsUtil.getDepartmentEntity(salesIQChat.getDeptid()).isAvailable() || LiveChatUtil.getEmbedWaitingTime() <= 0) {
                            if (salesIQChat.getChid() == null || "temp_chid".equalsIgnoreCase(salesIQChat.getChid()) || "trigger_temp_chid".equalsIgnoreCase(salesIQChat.getChid())) {
                                // An add-visitor request is made only when none is configured, and
                                // either none has been requested or the chat still has a temporary
                                // id. A department id is also required.
                                if (LDChatConfig.getAddVisitRequest() == null && (!SalesIQCache.isAddVisitorRequested() || "temp_chid".equalsIgnoreCase(salesIQChat.getChid()) || "trigger_temp_chid".equalsIgnoreCase(salesIQChat.getChid()))) {
                                    if (salesIQChat.getDeptid() != null) {
                                        // The question text is stored as the last-message preview
                                        // and synced to the provider before the request goes out,
                                        // so other views can show it.
                                        salesIQChat.setLastmsginfo(questionMessage.getText());
                                        ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                                        CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                                        makeAddVisitorRequest(salesIQChat, questionMessage, false);
                                    }
                                }
                            } else if (LDChatConfig.getJoinProActive() == null && !SalesIQCache.isJoinProactiveRequested()) {
                                makeJoinProactiveRequest(salesIQChat);
                            }
                        } else {
                            // Department is offline: move the temporary chat to a new id and send it as an offline message
                            String tempchid = UUID.randomUUID().toString();
                            // The conversation row is moved from the literal "temp_chid" to the
                            // random id, and its messages, matched by convID, are given the same
                            // chat id. Only then is the offline request sent under that id.
                            ContentValues values = new ContentValues();
                            ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                            values.put("CHATID", tempchid);
                            values.put("LASTMSG", questionMessage.getText());
                            resolver.update(ZohoLDContract.ChatConversation.contenturi, values, "CHATID=?", new String[]{"temp_chid"});

                            values = new ContentValues();
                            values.put("CHATID", tempchid);
                            resolver.update(ZohoLDContract.ChatMessage.contenturi, values, "CONVID=?", new String[]{convID});
                            makeOfflineRequest(tempchid);
                        }
                    }
                } else {
                    PXRGetVisitorTranscript getVisitorTranscript = new PXRGetVisitorTranscript(salesIQChat.getConvID(), salesIQChat.getChid(), salesIQChat.getVisitorid(), LiveChatUtil.getZLDT(), 0L);
                    getVisitorTranscript.request();
                }
            } else if (LiveChatUtil.isEmptyTable(salesIQChat.getChid())) {
                PXRGetVisitorTranscript getVisitorTranscript = new PXRGetVisitorTranscript(salesIQChat.getConvID(), salesIQChat.getChid(), salesIQChat.getVisitorid(), LiveChatUtil.getZLDT(), 0L);
                getVisitorTranscript.request();
            }
        } else {
            // With no chat record, the message area is shown immediately. Any preset visitor
            // question is placed in the input box with the cursor moved to its end.
            chatViewHolder.getMessageLoadingView().setVisibility(View.GONE);
            chatViewHolder.getChatMessagesParentView().setVisibility(View.VISIBLE);
            if (ZohoLiveChat.Visitor.getQuestion() != null) {
                chatViewHolder.getMsgEditText().setText(ZohoLiveChat.Visitor.getQuestion());
                chatViewHolder.getMsgEditText().setSelection(chatViewHolder.getMsgEditText().getText().length());
            }
            handleChat();
            if ((salesIQChat == null || (salesIQChat.getStatus() != ChatStatus.CONNECTED && salesIQChat.getStatus() != ChatStatus.PROACTIVE)) && SalesIQCache.canShowOfflineMessage()) {
                // The app status is fetched only when neither conversations nor FAQ are enabled
                // and the cache allows an offline message.
                boolean isOffline = LiveChatUtil.isConversationEnabled() || LiveChatUtil.isFAQEnabled();
                if (!isOffline) {
                    GetAppStatus getAppStatus = new GetAppStatus(LiveChatUtil.getAppID());
                    getAppStatus.start();
                }
            }
        }
    }

    /**
     * Every message posted here, whatever its what value, just redraws the bottom input area on
     * this handler's thread.
     *
     * Any message, whatever its what or arguments, just re-runs handleBottomView on the handler's
     * thread.
     */
    private class PendingActionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleBottomView();
        }
    }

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

    /**
     * Implements click, text, touch, timer and widget listener interfaces so the view holder and the
     * three timers can call back into this fragment; salesIQChat is the state nearly every method
     * reads, and it can be null when no conversation exists yet.
     */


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
            boolean showOfflineMessage = ((salesIQChat == null || (salesIQChat.getStatus() != ChatStatus.CONNECTED && salesIQChat.getStatus() != ChatStatus.PROACTIVE && salesIQChat.getStatus() != ChatStatus.CLOSED)) && !LiveChatUtil.getEmbedStatus() && SalesIQCache.canShowOfflineMessage());
            if (showOfflineMessage) {
                chatViewHolder.getOfflineMessageView().setVisibility(View.VISIBLE);
                // getActivity() is dereferenced here, so this is only valid while the fragment is
                // attached.
                chatViewHolder.getOfflineMessageView().setText(LiveChatUtil.getOfflineMessage(getActivity().getApplicationContext()));
            } else {
                chatViewHolder.getOfflineMessageView().setVisibility(View.GONE);
            }
        } else {
            boolean showOfflineMessage = ((salesIQChat == null || (salesIQChat.getStatus() != ChatStatus.CONNECTED && salesIQChat.getStatus() != ChatStatus.PROACTIVE)) && !LiveChatUtil.getEmbedStatus() && SalesIQCache.canShowOfflineMessage());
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
        if (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED && salesIQChat.getPkid() != null && salesIQChat.getPkid().length() > 0) {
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
        if (salesIQChat == null || salesIQChat.getStatus() != ChatStatus.CLOSED) {
            DeviceConfig.setChatUILive(true, salesIQChat != null ? salesIQChat.getChid() : "temp_chid");
        }
        if (getActivity() != null) {
            // Registered only while attached; the matching unregister is in onPause, and an
            // unmatched register would leave the receiver active after the screen is left.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(livechatreceiver, new IntentFilter("receivelivechat"));
        }
        if (salesIQChat != null) {
            if (salesIQChat.getStatus() != ChatStatus.CLOSED) {
                // For a chat not in status 4, deletes every push-notification row (null
                // selection), cancels shown notifications, zeroes the unread count and writes it
                // back through syncConversation.
                CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
                NotificationService.cancelAll(getContext());
                salesIQChat.setUnreadCount(0);
                ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
            }
            if (salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                // Restarts the end-chat countdown from the stored start and end times, so the
                // remaining time survives a pause.
                handleEndChatStartTimer(salesIQChat.getTimerStartTime(), (int) salesIQChat.getTimerEndTime());
            }
            if (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {
                if (salesIQChat.isShowQueue()) {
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
            if (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.PROACTIVE && salesIQChat.getStatus() != ChatStatus.TRIGGERED && salesIQChat.getStatus() != ChatStatus.CLOSED && salesIQChat.getStatus() != ChatStatus.MISSED && salesIQChat.getVisitorid()!= null) {
                Typeface typeface = DeviceConfig.getRegularFont();
                CustomTypefaceSpan spanFont = new CustomTypefaceSpan(typeface);
                SpannableString newStr = new SpannableString(getContext().getString(R.string.livechat_messages_option_endchat));
                newStr.setSpan(spanFont, 0, newStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                menu.add(Menu.NONE, 2, Menu.NONE, newStr);
            } else if (salesIQChat != null && salesIQChat.getStatus() == ChatStatus.CLOSED && LiveChatUtil.getString(salesIQChat.getAttenderid()).length() > 0 && !TextUtils.isEmpty(salesIQChat.getVisitorid()) && LiveChatUtil.isEmailTranscriptOptionEnabled() && LiveChatUtil.showEmailTranscript()) {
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
        if (salesIQChat != null && (salesIQChat.getStatus() == ChatStatus.MISSED || salesIQChat.getStatus() == ChatStatus.CLOSED)) {
            Spannable str = SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQChat.getQuestion()));
            String actionBarTitle = "";
            if(salesIQChat.getVisitid()!=null && salesIQChat.getVisitid().length()>0){
                actionBarTitle = actionBarTitle+"#"+salesIQChat.getVisitid()+" | ";
            }
            actionBarTitle = actionBarTitle+str;
            mActionBar.setTitle(actionBarTitle);
        } else if (LiveChatUtil.isFormContextStarted() && salesIQChat != null && (salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN || salesIQChat.getStatus() == ChatStatus.OPEN) && (salesIQChat.getChid().equals("temp_chid") || salesIQChat.getChid().equals("trigger_temp_chid") || (salesIQChat.getChid().equalsIgnoreCase(DeviceConfig.getPreferences().getString("proactive_chid", "")) && LiveChatUtil.isProActiveFormContextStarted()))) {
            mActionBar.setTitle(R.string.livechat_conversation_subtitle_waiting_details);
        } else if (salesIQChat != null && (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) && (salesIQChat.getAttenderName() == null || (salesIQChat.getAttenderName() != null && salesIQChat.getAttenderName().length() == 0)) && !salesIQChat.getChid().equals("temp_chid") && !salesIQChat.getChid().equals("trigger_temp_chid")) {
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
                    try {
                        stream.close();
                    } catch (IOException e) {
                        LiveChatUtil.log(e);
                    }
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
        // Detaches every listener registered with the shared FileDownloader and AudioSeekbarHandler,
        // so downloads and playback that finish later do not call back into this destroyed fragment.
        FileDownloader.getInstance().removeAllListener();
        AudioSeekbarHandler.removeAllListeners();
        if (predictHandler != null) {
            predictHandler.removeMessages(0);
        }
    }
    /*
     * Handles the chat screen's taps on the attachment and send controls, and the permission results
     * that follow from them. An attachment tap builds a dialog of screenshot, photo and file options,
     * chosen by the current settings. Picking an option either closes the chat screen for a
     * screenshot, takes a picture, or opens a file chooser once storage permission is granted;
     * onRequestPermissionsResult resumes the photo or file step after the system prompt. A send tap
     * trims the text and may ask for chat consent first. On the no-form path,
     * handleSendButtonClickNoform branches on the current chat's status to create, send, queue or
     * reopen a conversation. All paths share salesIQChat, chatViewHolder and fileShareAlertDialog.
     */

    /**
     * Besides the View and dialog callbacks, the class is registered as the text, item, timer, widget
     * and form listener named in its interfaces.
     */


    /**
     * Dispatches on the identity of the tapped view: the attachment area opens the option dialog,
     * the send area sends the typed text, and any other view is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == chatViewHolder.getActionLayout()) {
            // When file sharing is disabled, tapping the attachment area does nothing at all.
            if (LiveChatUtil.isFileSharingEnabled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                AttachmentDialogAdapter dialogAdapter = new AttachmentDialogAdapter();
                // The screenshot option is offered only when screenshots are allowed and the
                // screenshot flag is not already set. The camera option is always present.
                if (LiveChatUtil.canShowScreenshotOption() && !SystemUtil.istakescreenshot) {
                    dialogAdapter.add(new SalesIQAttachmentDialog(getString(R.string.livechat_messages_option_takescreenshot), R.drawable.salesiq_vector_screenshot));
                }
                dialogAdapter.add(new SalesIQAttachmentDialog(getString(R.string.livechat_messages_option_takephoto), R.drawable.salesiq_vector_camera));
                if (LiveChatUtil.showFileShare()) {
                    dialogAdapter.add(new SalesIQAttachmentDialog(getString(R.string.livechat_messages_option_sharefile), R.drawable.salesiq_vector_attach));
                }

                // The option list is a RecyclerView built in code and set as the dialog's content.
                // It is full width and only as tall as its rows.
                RecyclerView recyclerView = new RecyclerView(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                recyclerView.setLayoutParams(params);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(dialogAdapter);
                builder.setView(recyclerView);
                // Options are told apart by their icon resource, not by position, because the list
                // length varies. When the screenshot row is present, position 0 is the screenshot;
                // otherwise position 0 is the camera.
                dialogAdapter.setDialogClickListener(new AttachmentDialogAdapter.DialogClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        SalesIQAttachmentDialog dialogItem = dialogAdapter.get(position);
                        if (dialogItem.getIconResID() == R.drawable.salesiq_vector_screenshot) {
                            // If the flag was set in the meantime, the existing screenshot windows
                            // are removed instead of starting again.
                            if (SystemUtil.istakescreenshot) {
                                ZohoLiveChat.getApplicationManager().removeAllScreenshotWindows();
                            } else {
                                // The flag is set before the activity finishes, and the
                                // CHATVIEW_CLOSE listener is fired first with the current chat.
                                SystemUtil.istakescreenshot = true;
                                if (getActivity() != null) {
                                    LiveChatUtil.triggerChatListener("CHATVIEW_CLOSE", salesIQChat);
                                    getActivity().finish();
                                }
                            }
                        } else if (dialogItem.getIconResID() == R.drawable.salesiq_vector_camera) {
                            takePicture();
                        } else if (dialogItem.getIconResID() == R.drawable.salesiq_vector_attach) {
                            // Runtime permission checks apply only above API 22. Once a denial has
                            // been recorded as blocked, an explanatory dialog with code 301 is
                            // shown instead of the system prompt, and dismissing that dialog
                            // reports a cancelled 301 result to onActivityResult.
                            if (Build.VERSION.SDK_INT > 22
                                    && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (ManifestPermissionUtil.containsBlockPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    ManifestPermissionUtil.getAlertDialog(getActivity(), 301, getActivity().getString(R.string.livechat_permission_file))
                                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            onActivityResult(301, Activity.RESULT_CANCELED, null);
                                        }
                                    });
                                } else {
                                    // The answer arrives in onRequestPermissionsResult under code
                                    // 301, which then opens the chooser.
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 301);
                                }
                            } else {
                                // Asks for any openable content of any MIME type through a
                                // chooser. The picked file comes back to onActivityResult with
                                // request code 0, and a toast covers devices with no app to handle
                                // it.
                                Intent intent = new Intent();
                                intent.setType("*/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                try {
                                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Runs after every option. fileShareAlertDialog is assigned before the
                        // dialog is shown, so it is set by the time a row can be tapped.
                        fileShareAlertDialog.dismiss();
                    }
                });

                fileShareAlertDialog = builder.create();
                fileShareAlertDialog.show();
            }
        } else if (view == chatViewHolder.getSendLayout()) {
            // Surrounding whitespace is removed, so text made only of spaces is never sent.
            final String enteredmessage = chatViewHolder.getMsgEditText().getText().toString().trim();
            if (enteredmessage.length() <= 0) {
                return;
            }
            // With forms disabled the no-form path sends directly. Otherwise handleSendButtonClick
            // is used, possibly after the consent dialog below.
            if (!LiveChatUtil.isFormEnabled()) {
                handleSendButtonClickNoform(enteredmessage);
            } else {
                // When GDPR chat consent applies, the message is held until the visitor accepts.
                // The closures keep enteredmessage, so the text as it was at tap time is what gets
                // sent.
                if (isChatGDPREnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_dialog_textview, null);
                    builder.setView(dialogView);

                    TextView messageTextView = dialogView.findViewById(R.id.siq_dialog_textview);
                    messageTextView.setTypeface(DeviceConfig.getRegularFont());
                    // LinkMovementMethod is needed so that the ClickableSpan receives taps on the
                    // learn-more text.
                    messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

                    String message = getString(R.string.livechat_gdpr_chatconsent);
                    String link = getString(R.string.livechat_gdpr_learnmore);
                    String url = LiveChatUtil.getChatConsentPolicyUrl();
                    // Without a policy URL, only the plain consent text is shown and no link is
                    // added.
                    if(TextUtils.isEmpty(url)) {
                        messageTextView.setText(message);
                    } else {
                        // The spans start after the message and its separating space. For example,
                        // message "ABC" (length 3) and link "More" give "ABC More", and the spans
                        // cover indices 4 to 8, which is just the link word.
                        SpannableString spannable = new SpannableString(message + " " + link);
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                LiveChatUtil.openUrl(url);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLACK);
                                ds.setUnderlineText(true);
                            }
                        }, message.length() + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), message.length() + 1, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        messageTextView.setText(spannable);
                    }

                    builder.setPositiveButton(R.string.livechat_gdpr_chatconsent_accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Accepting stores chat_consent as true, written asynchronously with
                            // apply, and then sends the held message. Declining only closes the
                            // dialog and leaves the text in the input box.
                            SharedPreferences.Editor preferences = DeviceConfig.getPreferences().edit();
                            preferences.putBoolean("chat_consent", true);
                            preferences.apply();
                            handleSendButtonClick(enteredmessage);
                        }
                    });
                    builder.setNegativeButton(R.string.livechat_gdpr_chatconsent_decline, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    // Button colours are set in onShow because AlertDialog.getButton returns the
                    // buttons only once the dialog has been shown.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                        }
                    });
                    dialog.show();


                } else {
                    handleSendButtonClick(enteredmessage);
                }
            }
        }
    }

    /**
     * Code 301 is storage for file sharing and 302 is camera. A grant resumes the interrupted
     * action: the file chooser or takePicture.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 301) {
            // grantResults[0] is read only after permissions is known to hold at least one entry.
            // An empty result, such as a cancelled prompt, falls through to the denial branch.
            if (permissions.length >= 1 && permissions[0].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // After a denial with no rationale to show, the permission is recorded as blocked.
                // Later taps then show the explanatory dialog instead of the system prompt.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ManifestPermissionUtil.addBlockPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        }else if (requestCode == 302) {
            if (permissions.length >= 1 && permissions[0].equalsIgnoreCase(Manifest.permission.CAMERA) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    ManifestPermissionUtil.addBlockPermission(Manifest.permission.CAMERA);
                }
            }
        }

    }

    /**
     * The message is handled according to the chat's state: no chat yet, or status 2, 7, 6, 1/5 or
     * 4/3. Any other status does nothing, not even clearing the input box.
     */
    private void handleSendButtonClickNoform(String enteredmessage) {
        prmsg = "";
        ContentResolver resolver = getActivity().getContentResolver();
        // With no conversation, the chat is stored under a random UUID and the placeholder id
        // "temp_chid", with status 1 and the text as its question. The text is then handed to the
        // department dialog rather than sent.
        if (this.salesIQChat == null) {
            chatViewHolder.getMsgEditText().setText("");
            String tempChatId = UUID.randomUUID().toString();
            SalesIQChat chat = new SalesIQChat(tempChatId, "temp_chid", null, LDChatConfig.getServerTime(), 1);
            chat.setQuestion(enteredmessage);
            chat.setLastmsgtime(LDChatConfig.getServerTime());
            CursorUtility.INSTANCE.syncConversation(resolver, chat);
            showDepartmentListDialog(enteredmessage, null);
            refreshChatList();
            handleBottomView();
        } else {
            if (this.salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                // When card masking is enabled and the text holds a card number, the visitor
                // chooses: OK sends the masked text and Cancel sends it unchanged. Both clear the
                // input box, and neither runs the bot validation below.
                if (LiveChatUtil.creditCardMaskEnabled() && LiveChatUtil.hasCreditCardNumberOccurence(enteredmessage)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.livechat_gdpr_creditcardmask);

                    builder.setPositiveButton(R.string.livechat_gdpr_creditcardmask_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            chatViewHolder.getMsgEditText().setText("");
                            sendMessage(LiveChatUtil.getMaskedMessage(enteredmessage));
                        }
                    });
                    builder.setNegativeButton(R.string.livechat_gdpr_creditcardmask_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            chatViewHolder.getMsgEditText().setText("");
                            sendMessage(enteredmessage);
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchAccentColor(getActivity()));
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchAccentColor(getActivity()));
                        }
                    });
                    dialog.show();

                } else {
                    // Validation uses only the display card of the latest message, and only when a
                    // bot sent it. Any missing piece leaves valid true, so the text is sent
                    // unchecked.
                    boolean valid = true;
                    String errorMessage = null;
                    SalesIQMessage message = LiveChatUtil.getLastMessage(this.salesIQChat.getChid());
                    if(message != null && message.isBot()) {
                        SalesIQMessageMeta meta = message.getMetaInfo();
                        if(meta != null) {
                            SalesIQMessageMeta.DisplayCard displayCard = meta.getDisplayCard();
                            if(displayCard != null) {
                                SalesIQMessageMeta.InputValidation validation = displayCard.getValidate();
                                if(validation != null) {
                                    valid = validation.validate(enteredmessage);
                                    errorMessage = validation.getError();
                                }
                            }
                        }
                    }
                    // A valid message clears and saves the draft, empties the input and sends. An
                    // invalid one stays in the box, and the validation error is shown as a toast.
                    if(valid) {
                        salesIQChat.setDraft("");
                        CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                        chatViewHolder.getMsgEditText().setText("");
                        sendMessage(enteredmessage);
                    } else {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (this.salesIQChat.getStatus() == ChatStatus.PROACTIVE) {
                // Statuses 7 and 6 hand the text to their reply handlers, then refresh the chat
                // list and the bottom view.
                chatViewHolder.getMsgEditText().setText("");
                handleProactiveReplyMessage(enteredmessage);
                refreshChatList();
                handleBottomView();
            } else if (this.salesIQChat.getStatus() == ChatStatus.TRIGGERED) {
                chatViewHolder.getMsgEditText().setText("");
                handleTriggerReplyMessage(enteredmessage);
                refreshChatList();
                handleBottomView();
            } else if (this.salesIQChat.getStatus() == ChatStatus.OPEN || this.salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {
                // Statuses 1 and 5 save the message locally as NOTSENT, with its msgid set to the
                // time as a string. For example, time 1000 gives msgid "1000".
                salesIQChat.setDraft("");
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                chatViewHolder.getMsgEditText().setText("");
                long time = LDChatConfig.getServerTime();
                SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(this.salesIQChat.getConvID(),
                        this.salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), time, time,
                        ZohoLDContract.MSGSTATUS.NOTSENT.value())
                        .setText(enteredmessage).setMsgid("" + time).setDname(LiveChatUtil.getVisitorName()).createMessage();
                CursorUtility.INSTANCE.insertMessage(resolver, salesIQMessage);
                // The message goes to the server right away only when the adapter is connected and
                // the chat has a real id rather than "temp_chid" or "trigger_temp_chid". Otherwise
                // it stays stored as NOTSENT.
                if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED
                        && !this.salesIQChat.getChid().equalsIgnoreCase("temp_chid") && !this.salesIQChat.getChid().equalsIgnoreCase("trigger_temp_chid")) {
                    SendMessage send = new SendMessage(this.salesIQChat.getChid(), salesIQMessage, null, this.salesIQChat.getVisitorid());
                    send.start();
                }
            } else if (this.salesIQChat.getStatus() == ChatStatus.CLOSED || this.salesIQChat.getStatus() == ChatStatus.MISSED) {
                // Statuses 4 and 3 reopen the chat. The draft and all attender details are cleared
                // before any messages are written.
                mActionBar.setTitle(R.string.livechat_messages_title);
                salesIQChat.setDraft("");
                salesIQChat.setAttenderName("");
                salesIQChat.setAttenderEmail("");
                salesIQChat.setAttenderid("");
                salesIQChat.setAttenderImgkey("");
                chatViewHolder.getMsgEditText().setText("");
                LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
                ContentResolver localResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                // The REOPEN action is stored as a type-5 message marked DELIVERED, whose
                // attachment holds only the mode entry.
                Hashtable<String, Object> actionHashTable = new Hashtable<>();
                actionHashTable.put("mode", "REOPEN");
                SalesIQMessageBuilder reopenBuilder = new SalesIQMessageBuilder(this.salesIQChat.getConvID(), this.salesIQChat.getChid(), 5, "", LDChatConfig.getServerTime(), 0L, ZohoLDContract.MSGSTATUS.DELIVERED.value());
                reopenBuilder.setAttachment(new SalesIQMessageAttachment(actionHashTable));
                if (actionHashTable.containsKey("msg")) {
                    reopenBuilder.setText(LiveChatUtil.getString(actionHashTable.get("msg")));
                }
                CursorUtility.INSTANCE.syncMessage(localResolver, reopenBuilder.createMessage());
                long time = LDChatConfig.getServerTime();
                // The visitor's text is stored as NOTSENT, with the server time as both its times
                // and its msgid.
                SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(this.salesIQChat.getConvID(),
                        this.salesIQChat.getChid(), 1, LiveChatUtil.getAnnonID(), time, time,
                        ZohoLDContract.MSGSTATUS.NOTSENT.value())
                        .setText(enteredmessage).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(time)).createMessage();
                CursorUtility.INSTANCE.insertMessage(resolver, salesIQMessage);
                // Server time is read again here, so the chat's last message time can be slightly
                // later than the message's own time.
                this.salesIQChat.setLastmsgtime(LDChatConfig.getServerTime());
                // Moving the chat to status 1 and syncing it means the next send takes the status
                // 1/5 path instead of reopening again.
                this.salesIQChat.setStatus(1);
                CursorUtility.INSTANCE.syncConversation(localResolver, this.salesIQChat);
                // The local broadcast asks receivers of "receivelivechat" to refresh this chat by
                // its chid.
                Intent mainIntent = new Intent("receivelivechat");
                mainIntent.putExtra("message", "refreshchat");
                mainIntent.putExtra("chid", this.salesIQChat.getChid());
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(mainIntent);
                // Removes this chat's stored feedback entry, the row whose MSGID is
                // "feedback_message_id".
                CursorUtility.INSTANCE.delete(resolver, ZohoLDContract.ChatMessage.contenturi, "MSGID=? AND CHATID=?", new String[]{"feedback_message_id", this.salesIQChat.getChid()});
                // The same time string used as the msgid is passed on, so the reopen request
                // matches the NOTSENT message just stored.
                onReopenClick(this.salesIQChat.getChid(), enteredmessage, String.valueOf(time));
            }
        }
    }
    /*
     * Drives the visitor's side of a chat screen: it finds the pending conversation, settles which
     * department it goes to, and turns text typed into the input box into stored messages and server
     * requests. What happens to that text depends on the current conversation's status. The shared
     * chat field holds the conversation being shown. The send handler branches on that field's status
     * and creates a placeholder conversation under the temporary id when the field is null. The
     * department dialog fills in department fields before handing off to the consent check and the
     * add-visitor request. Every path writes through the content resolver first and only then
     * refreshes the list and bottom view, so the UI reads what was just persisted.
     */

    /**
     * Acts as the listener for its own views, text changes, message items, timers and the form-message
     * API, so callbacks arrive back on this instance; the send handler registers it with the
     * form-message API for that reason.
     */


    /**
     * Resolves the department for the pending conversation stored under the temporary id, or else
     * the trigger temporary id, then starts the consent check and add-visitor call. An existing
     * department id is used as is. Exactly one valid department is assigned automatically, several
     * produce a picker dialog, and none leads to cleanup followed by handleChat. Returns without
     * doing anything if neither temporary conversation is found.
     */
    private void showDepartmentListDialog(String question,final Hashtable meta) {

        final ContentResolver contentResolver = getActivity().getContentResolver();

        salesIQChat = LiveChatUtil.getChat("temp_chid");
        if(salesIQChat == null) {
            salesIQChat = LiveChatUtil.getChat("trigger_temp_chid");
        }
        if(salesIQChat == null) {
            return;
        }

        salesIQChat.setQuestion(question);

        // Persist the question before branching so every later path, including the dialog
        // callbacks, reads it back from the stored conversation.
        CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);

        // The first argument is true only when the status is 6, so the valid-department lookup
        // differs for that state.
        ArrayList<Department> validDepartments = DepartmentsUtil.getValidDepartments(salesIQChat.getStatus() == ChatStatus.TRIGGERED,null);

        // A department already set on the conversation skips the picker; its availability flag is
        // passed to the consent check.
        if(salesIQChat.getDeptid() != null && salesIQChat.getDeptid().length() > 0){
            Department dept = DepartmentsUtil.getDepartmentEntity(salesIQChat.getDeptid());
            checkChatConsentAndCallAddVisitor(salesIQChat, salesIQChat.getQuestion(), LiveChatUtil.getChatConsentConfig(),false,dept.isAvailable(),meta);
        }
        else if(validDepartments.size() == 1){

            // Single candidate: write its id and name into the conversation and sync before the
            // consent check, so the stored row matches what is sent.
            salesIQChat.setDeptid(validDepartments.get(0).getId());
            salesIQChat.setDeptname(validDepartments.get(0).getName());
            CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);
            Department dept = DepartmentsUtil.getDepartmentEntity(validDepartments.get(0).getId());
            checkChatConsentAndCallAddVisitor(salesIQChat, salesIQChat.getQuestion(), LiveChatUtil.getChatConsentConfig(),false,dept.isAvailable(),meta);
        }
        else if(validDepartments.size() > 1){

            // Builds the picker by hand: a relative layout with 10 dp bottom padding wraps a
            // divider-less list, under a centered 20sp title.
            DepartmentAdapterNoForm departmentAdapter = new DepartmentAdapterNoForm(getActivity(), validDepartments);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            RelativeLayout alertLayout = new RelativeLayout(getActivity());
            alertLayout.setPadding(0, 0, 0, DeviceConfig.dpToPx(10));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final ListView deptListView = new ListView(getActivity());
            deptListView.setLayoutParams(layoutParams);
            deptListView.setAdapter(departmentAdapter);
            deptListView.setDivider(null);

            alertLayout.addView(deptListView);

            TextView heading = new TextView(getActivity());
            heading.setText(R.string.livechat_messages_department);
            heading.setPadding(DeviceConfig.dpToPx(10), DeviceConfig.dpToPx(20), DeviceConfig.dpToPx(10), 0);
            heading.setGravity(Gravity.CENTER);
            heading.setTextSize(20);

            builder.setCustomTitle(heading);
            builder.setView(alertLayout);
            // The dialog is created before the item listener is attached because the listener
            // dismisses it.
            final AlertDialog alert = builder.create();

            deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped department is read from the list adapter by position, stored on
                    // the conversation and synced, then handed to the consent check; the dialog
                    // closes only after that call returns.
                    Department dept = ((Department)deptListView.getItemAtPosition(position));
                    String deptid = dept.getId();
                    salesIQChat.setDeptid(deptid);
                    salesIQChat.setDeptname(dept.getName());
                    CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);
                    checkChatConsentAndCallAddVisitor(salesIQChat, salesIQChat.getQuestion(), LiveChatUtil.getChatConsentConfig(),false,dept.isAvailable(),meta);
                    alert.dismiss();
                }
            });

            // Cancelling without a choice: with status 6 only the question is cleared and the
            // conversation kept; otherwise the conversation row is deleted and the field nulled,
            // so the next send starts a fresh conversation.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(salesIQChat.getStatus() == ChatStatus.TRIGGERED){
                        salesIQChat.setQuestion("");
                    }
                    else {
                        CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatConversation.contenturi, "CHATID=?", new String[]{salesIQChat.getChid()});
                        salesIQChat = null;
                    }
                }
            });
            alert.show();
        }
        else{
            // No valid department. With status 5 the conversation moves to status 6, its question
            // is cleared and its messages of type 1 are removed. Any other status deletes the
            // active chat key, the conversation and all its messages, and nulls the field.
            if(salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN){
                salesIQChat.setQuestion("");
                salesIQChat.setStatus(6);

                CursorUtility.INSTANCE.syncConversation(getActivity().getContentResolver(), salesIQChat);

                CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE =? ", new String[]{salesIQChat.getChid(),"1"});

            }
            else {
                LiveChatUtil.removeActiveChatPKID();
                CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatConversation.contenturi, "CHATID=?", new String[]{salesIQChat.getChid()});
                CursorUtility.INSTANCE.delete(getActivity().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=?", new String[]{salesIQChat.getChid()});
                salesIQChat = null;
            }
            // Re-run the chat handling so the screen reflects the changed or removed conversation.
            handleChat();
        }
    }

    /**
     * Routes one typed message by the status of the current conversation. No conversation starts a
     * new one; 2 checks card masking and bot input validation before sending; 7 and 6 go to the
     * proactive and trigger reply handlers. Status 1 and 5 either answer a running form or store
     * the message and send it when connected, and 4 and 3 reopen the conversation. The input box
     * is cleared in every branch that accepts the message, but left intact when validation fails.
     */
    private void handleSendButtonClick(final String enteredmessage) {
        prmsg = "";
        final ContentResolver contentResolver = getActivity().getContentResolver();
        if (salesIQChat == null) {
            chatViewHolder.getMsgEditText().setText("");

            handleNewChatRequest(enteredmessage);

            refreshChatList();
            handleBottomView();
        }
        else {
            if (salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                // When masking is enabled and a card number is found, the visitor chooses: the
                // positive button sends the masked text, the negative button sends the original.
                // Nothing is sent and the input is not cleared until a button is pressed.
                if(LiveChatUtil.creditCardMaskEnabled() && LiveChatUtil.hasCreditCardNumberOccurence(enteredmessage)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(R.string.livechat_gdpr_creditcardmask);
                    alertDialogBuilder.setPositiveButton(R.string.livechat_gdpr_creditcardmask_ok,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            chatViewHolder.getMsgEditText().setText("");
                            sendMessage(LiveChatUtil.getMaskedMessage(enteredmessage));
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.livechat_gdpr_creditcardmask_cancel,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            chatViewHolder.getMsgEditText().setText("");
                            sendMessage(enteredmessage);
                        }
                    });
                    final AlertDialog dialog = alertDialogBuilder.create();
                    // Button colors are set on show because the dialog's buttons are only
                    // available once it is displayed.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ResourceUtil.fetchAccentColor(getActivity()));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ResourceUtil.fetchAccentColor(getActivity()));
                        }
                    });
                    dialog.show();
                }
                else {
                    boolean isValid = true;
                    String errorText = null;

                    // Validation applies only when the latest message came from the bot and
                    // carries a display card with a validation rule; otherwise isValid stays true.
                    // If the rule rejects the text, the toast shows the rule's error, and the
                    // draft and input text are kept.
                    final SalesIQMessage lastMessage = LiveChatUtil.getLastMessage(salesIQChat.getChid());
                    if(lastMessage != null && lastMessage.isBot()){
                        final SalesIQMessageMeta meta = lastMessage.getMetaInfo();
                        if(meta != null) {
                            final SalesIQMessageMeta.DisplayCard cardMeta = meta.getDisplayCard();
                            if(cardMeta != null) {
                                SalesIQMessageMeta.InputValidation validate = cardMeta.getValidate();
                                if(validate != null){
                                    isValid = validate.validate(enteredmessage);
                                    errorText = validate.getError();
                                }
                            }
                        }
                    }

                    if(isValid) {

                        // Clear the saved draft and persist it before sending so a restored screen
                        // does not show the sent text again.
                        salesIQChat.setDraft("");
                        CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);

                        chatViewHolder.getMsgEditText().setText("");

                        sendMessage(enteredmessage);
                    }
                    else{
                        Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (salesIQChat.getStatus() == ChatStatus.PROACTIVE) {

                chatViewHolder.getMsgEditText().setText("");

                handleProactiveReplyMessage(enteredmessage);

                refreshChatList();
                handleBottomView();

            } else if (salesIQChat.getStatus() == ChatStatus.TRIGGERED) {

                chatViewHolder.getMsgEditText().setText("");

                handleTriggerReplyMessage(enteredmessage);

                refreshChatList();
                handleBottomView();

            } else if (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN) {

                // While a form context is running, the latest message's card validation applies
                // whoever sent it, unlike the status 2 branch, which requires a bot message.
                if(LiveChatUtil.isFormContextStarted()) {

                    boolean isValid = true;
                    String errorText = null;

                    final SalesIQMessage lastMessage = LiveChatUtil.getLastMessage(salesIQChat.getChid());
                    if(lastMessage != null){
                        final SalesIQMessageMeta meta = lastMessage.getMetaInfo();
                        if(meta != null){
                            final SalesIQMessageMeta.DisplayCard cardMeta = meta.getDisplayCard();
                            if(cardMeta != null) {
                                SalesIQMessageMeta.InputValidation validate = cardMeta.getValidate();
                                if(validate != null){
                                    isValid = validate.validate(enteredmessage);
                                    errorText = validate.getError();
                                }
                            }
                        }
                    }

                    if(isValid) {

                        salesIQChat.setDraft("");
                        CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);

                        chatViewHolder.getMsgEditText().setText("");

                        // Server time serves both as the message's two time values and, as a
                        // string, as its message id; the message is stored as not sent with type
                        // 2.
                        final long currentTime = LDChatConfig.getServerTime();
                        SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), currentTime, currentTime, ZohoLDContract.MSGSTATUS.NOTSENT.value())
                                .setText(enteredmessage)
                                .setMsgid(currentTime + "")
                                .setDname(LiveChatUtil.getVisitorName())
                                .createMessage();
                        CursorUtility.INSTANCE.insertMessage(contentResolver, salesIQMessage);

                        // If the current form question's input type is visitor_name, visitor_email
                        // or visitor_phone, compared ignoring case, the answer is also written to
                        // the visitor profile.
                        SalesIQFormMessage formMessage = SalesIQCache.getCurrentSalesIQFormMessage();
                        if (formMessage != null) {
                            String type = formMessage.getMeta().getInputCard().getType();
                            if (type.equalsIgnoreCase("visitor_name")) {
                                ZohoLiveChat.Visitor.setName(enteredmessage);
                            } else if (type.equalsIgnoreCase("visitor_email")) {
                                ZohoLiveChat.Visitor.setEmail(enteredmessage);
                            } else if (type.equalsIgnoreCase("visitor_phone")) {
                                ZohoLiveChat.Visitor.setContactNumber(enteredmessage);
                            }
                        }
                        refreshChatList();
                        // The answer goes to the server through the form-message API, whose result
                        // comes back to this fragment as its listener.
                        SendFormMessageAPI sendFormMessageAPI = new SendFormMessageAPI(salesIQChat, LiveChatUtil.getAVUID(), enteredmessage);
                        sendFormMessageAPI.setFormMessageAPIListener(this);
                        sendFormMessageAPI.start();
                    }
                    else{
                        Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    salesIQChat.setDraft("");
                    CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);

                    chatViewHolder.getMsgEditText().setText("");

                    final long currentTime = LDChatConfig.getServerTime();
                    SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 2, LiveChatUtil.getAnnonID(), currentTime, currentTime, ZohoLDContract.MSGSTATUS.NOTSENT.value())
                            .setText(enteredmessage)
                            .setMsgid(currentTime + "")
                            .setDname(LiveChatUtil.getVisitorName())
                            .createMessage();
                    CursorUtility.INSTANCE.insertMessage(contentResolver, salesIQMessage);
                    // Send immediately only when the connection is up and the conversation has a
                    // real id; with a temporary id or no connection the message stays stored as
                    // not sent.
                    if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED && !salesIQChat.getChid().equalsIgnoreCase("temp_chid") && !salesIQChat.getChid().equalsIgnoreCase("trigger_temp_chid")) {
                        SendMessage sendMessage = new SendMessage(salesIQChat.getChid(), salesIQMessage, null, salesIQChat.getVisitorid());
                        sendMessage.start();
                    }
                }
            } else if (salesIQChat.getStatus() == ChatStatus.CLOSED || salesIQChat.getStatus() == ChatStatus.MISSED) {
                // Reopening: the title, draft and attender details are reset, and an info message
                // of type 5 with mode REOPEN is synced. The visitor's text is then stored as a
                // type 1 message.
                mActionBar.setTitle(R.string.livechat_messages_title);
                salesIQChat.setDraft("");
                salesIQChat.setAttenderName("");
                salesIQChat.setAttenderEmail("");
                salesIQChat.setAttenderid("");
                salesIQChat.setAttenderImgkey("");
                chatViewHolder.getMsgEditText().setText("");
                final ContentResolver chatapResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                Hashtable<String, Object> hashtable = new Hashtable<>();
                hashtable.put("mode", "REOPEN");
                SalesIQMessageBuilder messageBuilder = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 5, "", LDChatConfig.getServerTime(), 0L, ZohoLDContract.MSGSTATUS.DELIVERED.value());
                SalesIQMessageAttachment messageAttachment = new SalesIQMessageAttachment(hashtable);
                messageBuilder.setAttachment(messageAttachment);
                if(hashtable.containsKey("msg")){
                    messageBuilder.setText(LiveChatUtil.getString(hashtable.get("msg")));
                }
                CursorUtility.INSTANCE.syncMessage(chatapResolver, messageBuilder.createMessage());

                // currentTime is captured once and reused for the message times, its id and the
                // reopen call, so all of them refer to the same stored message.
                long  currentTime = LDChatConfig.getServerTime();
                SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 1, LiveChatUtil.getAnnonID(), currentTime, currentTime, ZohoLDContract.MSGSTATUS.NOTSENT.value())
                        .setText(enteredmessage)
                        .setDname(LiveChatUtil.getVisitorName())
                        .setMsgid(String.valueOf(currentTime))
                        .createMessage();
                CursorUtility.INSTANCE.insertMessage(contentResolver, salesIQMessage);
                salesIQChat.setLastmsgtime(LDChatConfig.getServerTime());
                // The status is set to 1 and the conversation synced through the application
                // resolver before the broadcast, so receivers handling refreshchat read the
                // reopened state.
                salesIQChat.setStatus(1);
                CursorUtility.INSTANCE.syncConversation(chatapResolver, salesIQChat);

                // The broadcast carries the chat id so receivers can tell which conversation to
                // refresh.
                Intent messageIntent = new Intent("receivelivechat");
                messageIntent.putExtra("message", "refreshchat");
                messageIntent.putExtra("chid", salesIQChat.getChid());
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(messageIntent);

                CursorUtility.INSTANCE.delete(contentResolver, ZohoLDContract.ChatMessage.contenturi, "MSGID=? AND CHATID=?", new String[]{"feedback_message_id", salesIQChat.getChid()});
                //remove feedback to do the reopen.

                onReopenClick(salesIQChat.getChid(), enteredmessage, String.valueOf(currentTime));
            }
        }
    }

    /**
     * True only when the consent configuration equals 1 and the chat_consent preference is false
     * or absent.
     */
    private boolean isChatGDPREnabled() {
        SharedPreferences sPref = DeviceConfig.getPreferences();
        boolean isReopened = sPref.getBoolean("chat_consent",false);
        return (LiveChatUtil.getChatConsentConfig() == 1 && (!isReopened) ? true : false);
    }

    /**
     * Creates a placeholder conversation with a random conversation id under the temporary id and
     * status 1, and stores the typed text as its question and first message. It then either
     * assigns the first valid department and starts the add-visitor request at once, or opens the
     * pre-chat form.
     */
    private void handleNewChatRequest(String enteredmessage) {
        final ContentResolver contentResolver = getActivity().getContentResolver();

            String convId = UUID.randomUUID().toString();
            SalesIQChat chat = new SalesIQChat(convId, "temp_chid", null, LDChatConfig.getServerTime(), 1);
            chat.setQuestion(enteredmessage);
            // The attender name comes from the current form message, else from the cached form,
            // falling back to a localized introduction name when blank; it stays null when neither
            // exists.
            String attenderName = null;
            SalesIQFormMessage formMessage = SalesIQCache.getCurrentSalesIQFormMessage();
            SalesIQForm salesIQForm = SalesIQCache.getSalesIQForm();
            if(formMessage != null){
                attenderName = formMessage.getDname();
                if(attenderName == null || attenderName.trim().isEmpty()){
                    attenderName = getString(R.string.livechat_messages_prechatform_introduction_name);
                }
            }
            else if(salesIQForm != null){
                attenderName = salesIQForm.getDname();
                if(attenderName == null || attenderName.trim().isEmpty()){
                    attenderName = getString(R.string.livechat_messages_prechatform_introduction_name);
                }
            }
            // Sync before the lookup below so the field refers to the stored conversation; the
            // trigger temporary id is tried when the temporary one is not found.
            CursorUtility.INSTANCE.syncConversation(contentResolver, chat);

            salesIQChat = LiveChatUtil.getChat("temp_chid");
            if(salesIQChat == null) {
                salesIQChat = LiveChatUtil.getChat("trigger_temp_chid");
            }
            // The first message reuses the conversation's creation time for both its time values
            // and its message id, and is stored as not sent.
            SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(chat.getConvID(), "temp_chid", 1, LiveChatUtil.getAnnonID(), chat.getTime(), chat.getTime(), ZohoLDContract.MSGSTATUS.NOTSENT.value())
                    .setText(chat.getQuestion())
                    .setDname(LiveChatUtil.getVisitorName())
                    .setMsgid(String.valueOf(chat.getTime()))
                    .createMessage();
            CursorUtility.INSTANCE.insertMessage(contentResolver, salesIQMessage);

            // The no-form-fields flag is consumed here by resetting it to false, so only this one
            // request skips the form.
            if(SalesIQCache.isNoFormFields()){
                SalesIQCache.setNoFormFields(false);
                Department dept = DepartmentsUtil.getValidDepartments(false,null).get(0);
                chat.setDeptid(dept.getId());
                chat.setDeptname(dept.getName());
                chat.setAttenderName(attenderName);
                chat.setLastmsginfo(enteredmessage);
                chat.setLastmsgtime(LDChatConfig.getServerTime());
                // The department, attender name and last-message details are synced before the
                // field is re-read, so the add-visitor request and the screen see the same stored
                // conversation.
                CursorUtility.INSTANCE.syncConversation(contentResolver, chat);
                salesIQChat = LiveChatUtil.getChat("temp_chid");
                makeAddVisitorRequest(chat, LiveChatUtil.getQuestionMessage(chat.getConvID()),false);
            }
            else {
                handlePrechatForm(false);
            }
    }
    /*
     * Drives the visitor side of a chat screen: turns trigger and proactive replies into stored
     * conversations, starts the pre-chat form flow, and sends typed or card-based messages. Each reply
     * path first checks the shared form flags in LiveChatUtil and SalesIQCache, then either opens a
     * dialog, goes straight to a visitor or proactive join request, or stores the question and posts
     * form prompts through handlePrechatForm. The chat field is the shared state that every path
     * mutates and then writes to the content provider, so the stored conversation follows the
     * in-memory one. Camera capture and screenshot sharing hand files off through static slots in
     * SalesIQCache and SystemUtil.
     */


    private void handleTriggerReplyMessage(String reply) {
	    // A form already in progress, from either a trigger or a proactive start, blocks a second
	    // start; the dialog is shown and nothing is stored.
	    if(LiveChatUtil.isFormEnabled() && (LiveChatUtil.isFormContextStarted() || LiveChatUtil.isProActiveFormContextStarted())) {
            showFormAlertDialog();
            return;
        }
        // With forms off, the reply goes only to the department picker, which receives it as the
        // question.
        if(!LiveChatUtil.isFormEnabled()) {
            showDepartmentListDialog(reply, null);
        } else {
            ContentResolver resolver = getActivity().getContentResolver();
            // The no-fields flag is consumed here, so only the first reply after it is set skips
            // the form; the first valid department is taken without asking the visitor.
            if(SalesIQCache.isNoFormFields()) {
                SalesIQCache.setNoFormFields(false);
                Department department = (Department)DepartmentsUtil.getValidDepartments(true, null).get(0);
                salesIQChat.setDeptid(department.getId());
                salesIQChat.setDeptname(department.getName());
                salesIQChat.setQuestion(reply);
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                // Reuses the stored question message for this conversation rather than inserting a
                // new one, unlike the overload that carries custom action data.
                SalesIQMessage message = LiveChatUtil.getQuestionMessage(salesIQChat.getConvID());
                makeAddVisitorRequest(salesIQChat, message,false);
            } else {
                salesIQChat.setDraft("");
                // Status 5 is stored together with the question before the form prompts are
                // posted, so the conversation row exists when they arrive.
                salesIQChat.setStatus(5);
                salesIQChat.setQuestion(reply);
                salesIQChat.setLastmsginfo(reply);
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                long time = LDChatConfig.getServerTime();
                // Server time serves as both timestamp and message id, and the row starts as
                // NOTSENT; the prompts from handlePrechatForm are stamped later than this.
                SalesIQMessage message = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 1, LiveChatUtil.getAnnonID(), time, time, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(reply).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(time)).createMessage();
                CursorUtility.INSTANCE.insertMessage(resolver, message);
                handlePrechatForm(true);
            }
        }
    }

    /**
     * Same flow as the single-argument overload, except that custom action data travels with the
     * reply: to the department dialog, or attached as the responded value of a newly inserted
     * question message.
     */
    private void handleTriggerReplyMessage(String reply, Hashtable customactiondata) {
	    if(LiveChatUtil.isFormEnabled() && (LiveChatUtil.isFormContextStarted() || LiveChatUtil.isProActiveFormContextStarted())) {
            showFormAlertDialog();
            return;
        }
        if(!LiveChatUtil.isFormEnabled()) {
            showDepartmentListDialog(reply,customactiondata);
        } else {
            ContentResolver resolver = getActivity().getContentResolver();
            if(SalesIQCache.isNoFormFields()) {
                SalesIQCache.setNoFormFields(false);
                Department department = (Department)DepartmentsUtil.getValidDepartments(true, null).get(0);
                salesIQChat.setDeptid(department.getId());
                salesIQChat.setDeptname(department.getName());
                salesIQChat.setQuestion(reply);
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                long time = LDChatConfig.getServerTime();
                // Here a new question message is always built and inserted, even on the no-fields
                // path, so the responded value is kept with it.
                SalesIQMessage message = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 1, LiveChatUtil.getAnnonID(), time, time, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(reply).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(time)).setRespondedValue(customactiondata).createMessage();
                CursorUtility.INSTANCE.insertMessage(resolver, message);
                makeAddVisitorRequest(salesIQChat, message,false);
            } else {
                salesIQChat.setDraft("");
                salesIQChat.setStatus(5);
                salesIQChat.setQuestion(reply);
                salesIQChat.setLastmsginfo(reply);
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                long time = LDChatConfig.getServerTime();
                SalesIQMessage message = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 1, LiveChatUtil.getAnnonID(), time, time, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(reply).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(time)).setRespondedValue(customactiondata).createMessage();
                CursorUtility.INSTANCE.insertMessage(resolver, message);
                handlePrechatForm(true);
            }
        }
    }

    private void handleProactiveReplyMessage(String message) {

        // Unlike the trigger guard, only the plain form context is checked here.
        if(LiveChatUtil.isFormContextStarted() && LiveChatUtil.isFormEnabled()) {
            showFormAlertDialog();
            return;
        }

        // With forms off, nothing is synced or inserted at this point; the consent check decides
        // whether the proactive join goes ahead.
        if(!LiveChatUtil.isFormEnabled()) {
            salesIQChat.setDraft("");
            salesIQChat.setStatus(1);
            salesIQChat.setQuestion(message);
            checkChatConsentAndCallJoinProactive(salesIQChat, LiveChatUtil.getChatConsentConfig());
        } else {
            ContentResolver resolver = getActivity().getContentResolver();
            salesIQChat.setDraft("");
            salesIQChat.setStatus(1);
            salesIQChat.setQuestion(message);
            CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
            long qtime = LDChatConfig.getServerTime();
            SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), 1, LiveChatUtil.getAnnonID(), qtime, qtime, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(salesIQChat.getQuestion()).setDname(LiveChatUtil.getVisitorName()).setMsgid(String.valueOf(qtime)).createMessage();
            // The question timestamp is kept in preferences under this key; apply writes it
            // asynchronously.
            String proactiveQuestionTime = String.valueOf(qtime);
            SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
            editor.putString("proactive_question_time", proactiveQuestionTime);
            editor.apply();
            // The question row is inserted before the no-fields check, so it exists on both
            // branches.
            CursorUtility.INSTANCE.insertMessage(resolver, msg);
            if(SalesIQCache.isNoFormFields()) {
                SalesIQCache.setNoFormFields(false);
                // Departments are requested with false here, whereas the trigger paths pass true.
                Department department = (Department)DepartmentsUtil.getValidDepartments(false, null).get(0);
                salesIQChat.setDeptid(department.getId());
                salesIQChat.setDeptname(department.getName());
                CursorUtility.INSTANCE.syncConversation(resolver, salesIQChat);
                makeJoinProactiveRequest(salesIQChat);
            } else {
                // Marks the proactive form context, which the trigger handlers' guard checks,
                // before the form prompts are queued.
                LiveChatUtil.setProActiveFormContextStarted();
                handlePrechatForm(true);
            }
        }
    }

    /**
     * Posts the form's prompt messages on the message handler's executor. With chatflow true, the
     * current attender's name, bot flag and id sign the prompts; blank values fall back to the
     * form's display name and then to a string resource. Example: attender name "  " and form
     * dname null give the resource name. The id falls back to form_sender.
     */
    private void handlePrechatForm(boolean chatflow) {
        SalesIQFormMessage salesIQFormMessage = SalesIQCache.getCurrentSalesIQFormMessage();
        String name = null;
        String zuid = "form_sender";
        boolean isbot = false;
        // A cached single form message takes priority over the whole form definition.
        if(salesIQFormMessage != null) {
            if(chatflow && salesIQChat != null) {
                name = salesIQChat.getAttenderName();
                isbot = salesIQChat.isBotAttender();
                zuid = salesIQChat.getAttenderid();
            }
            if(zuid == null || zuid.trim().isEmpty()) {
                zuid = "form_sender";
            }
            if(name == null || name.trim().isEmpty()) {
                name = salesIQFormMessage.getDname();
            }

            if (name == null || name.trim().isEmpty()) {
                name = getString(R.string.livechat_messages_prechatform_introduction_name);
            }
            String type = null;
            // The form context is marked started even when the meta carries no suggestions and no
            // input card, in which case no prompt is posted.
            LiveChatUtil.setFormContextStarted();
            if (salesIQFormMessage.getMeta() != null) {
                long dateInMillis = LDChatConfig.getServerTime();
                if (salesIQFormMessage.getMeta().getSuggestions() != null) {
                    // Stamped one millisecond after the current server time so it sorts after a
                    // visitor message stamped in the same millisecond. Suggestions take
                    // precedence; an input card is used only when there are none, and only that
                    // case passes the card type.
                    LiveChatAdapter.getMessageHandler().getExecutorService().execute(new FormMessageRunnable(salesIQFormMessage.getMsg(), (dateInMillis + 1), salesIQChat.getConvID(), salesIQChat.getChid(), name, LiveChatUtil.getMessageMetaForForm(salesIQFormMessage.getMeta()), 2, null, isbot, zuid));
                } else if (salesIQFormMessage.getMeta().getInputCard() != null) {
                    type = salesIQFormMessage.getMeta().getInputCard().getType();
                    LiveChatAdapter.getMessageHandler().getExecutorService().execute(new FormMessageRunnable(salesIQFormMessage.getMsg(), (dateInMillis + 1), salesIQChat.getConvID(), salesIQChat.getChid(), name, LiveChatUtil.getMessageMetaForForm(salesIQFormMessage.getMeta()), 2, type, isbot, zuid));
                }
            }

        } else {
            LiveChatUtil.setFormContextStarted();
            SalesIQForm salesIQForm = SalesIQCache.getSalesIQForm();
            if(chatflow && salesIQChat != null) {
                name = salesIQChat.getAttenderName();
                isbot = salesIQChat.isBotAttender();
                zuid = salesIQChat.getAttenderid();
            }
            if(zuid == null || zuid.trim().isEmpty()) {
                zuid = "form_sender";
            }
            if(name == null || name.trim().isEmpty()) {
                name = salesIQForm.getDname();
            }
            if (name == null || name.trim().isEmpty()) {
                name = getString(R.string.livechat_messages_prechatform_introduction_name);
            }
            // Base is server time plus one, so the greeting gets T+1 and the inline message T+2,
            // keeping the two in order.
            long dateInMillis = LDChatConfig.getServerTime() + 1;
            Hashtable<String, Object> meta = new Hashtable<String, Object>();
            // hide_input is put in the meta shared by both prompts.
            meta.put("hide_input", true);
            SalesIQMessageMeta salesIQMessageMeta = new SalesIQMessageMeta(meta);
            // A blank form title falls back to the greeting resource; the second runnable posts
            // the inline form message as type 31 instead of 2.
            LiveChatAdapter.getMessageHandler().getExecutorService().execute(new FormMessageRunnable(!salesIQForm.getTitle().trim().isEmpty() ? salesIQForm.getTitle() : getString(R.string.livechat_messages_prechatform_introduction_greeting_message), dateInMillis, salesIQChat.getConvID(), salesIQChat.getChid(), name, salesIQMessageMeta, 2, null, isbot, zuid));
            LiveChatAdapter.getMessageHandler().getExecutorService().execute(new FormMessageRunnable(getString(R.string.livechat_messages_prechatform_inline_message), (dateInMillis + 1), salesIQChat.getConvID(), salesIQChat.getChid(), name, salesIQMessageMeta, 31, null, isbot, zuid));
        }
    }

    // Screenshot

    public void checkandshareScreenshot() {
        // The flag and file are static and shared; the flag is cleared before sharing, so a failed
        // share is not retried, although the file reference is then left set.
        try {
            if (SystemUtil.istakescreenshot && SystemUtil.screenurl != null) {
                SystemUtil.istakescreenshot = false;
                String fileName = SystemUtil.screenurl.getName();
                // The image is copied to storage under the same name, and the size passed is that
                // of the source file.
                shareImage(ImageUtils.INSTANCE.putImageInSdcard(SystemUtil.screenurl, fileName), fileName, "image/jpg", SystemUtil.screenurl.length());
                SystemUtil.screenurl = null;
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    // Camera

    public void takePicture() {
        try {
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Any existing file with the same name is deleted, then a fresh empty file is created
            // for the camera to write into.
            File imageFile = ImageUtils.INSTANCE.getFileFromDisk("photo_" + LDChatConfig.getServerTime() + ".jpg");
            if (imageFile.exists()) {
                imageFile.delete();
            }
            imageFile.createNewFile();
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= 24) {
                camera.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                camera.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".siqfileprovider", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            // The URI is held in the cache so the result for request code 1 can find the captured
            // image.
            SalesIQCache.cameraimageuri = imageUri;
            camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(camera, 1);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), R.string.livechat_messages_camera_notopen, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            // Runtime permissions exist only above API 22, so the permission is requested only
            // there and only when CAMERA is not granted; otherwise the exception is dropped.
            if (Build.VERSION.SDK_INT > 22 && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                askCameraPermission();
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }

    }

    public void askCameraPermission() {
        // For a permission in the blocked list, a dialog with code 301 is set up, and dismissing
        // it calls onActivityResult with 302 and result code 0. Otherwise the system prompt is
        // requested with code 302.
        if (ManifestPermissionUtil.containsBlockPermission(android.Manifest.permission.CAMERA)) {
            ManifestPermissionUtil.getAlertDialog(getActivity(), 301, getActivity().getString(R.string.livechat_permission_camera)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onActivityResult(302, 0, null);
                }
            });
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 302);
        }
    }

    // Send message

    private void sendMessage(String text) {
        sendMessage(text, null);
    }

    private void sendMessage(String text, Hashtable responsefromuser) {
        // A null text or a status other than CONNECTED drops the message; nothing is stored.
        if (text != null && LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
            if (this.chatViewHolder.getChatRecyclerView() != null) {
                this.chatViewHolder.getChatRecyclerView().scrollToPosition(0);
            }
            long currenttime = LDChatConfig.getServerTime();
            int messageType = 2;
            SalesIQMessageMeta meta = null;
            // A user response becomes card_data meta holding its type and its value, run through
            // getString and then HttpDataWraper.getObject; the message type is taken from that
            // meta with 2 as the default. If building fails, the failure is logged and the message
            // is stored with whatever meta and type were set by then.
            if (responsefromuser != null) {
                try {
                    Hashtable<String, Object> metahashtable = new Hashtable<String, Object>();
                    Hashtable cardhashtable = new Hashtable();
                    if (responsefromuser.containsKey("type")) {
                        cardhashtable.put("type", responsefromuser.get("type"));
                    }
                    if (responsefromuser.containsKey("value")) {
                        cardhashtable.put("value", HttpDataWraper.getObject(LiveChatUtil.getString(responsefromuser.get("value"))));
                    }
                    metahashtable.put("card_data", cardhashtable);
                    meta = new SalesIQMessageMeta(metahashtable);
                    messageType = meta.getMessageType(2);
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
            SalesIQMessage salesIQMessage = new SalesIQMessageBuilder(salesIQChat.getConvID(), salesIQChat.getChid(), messageType, LiveChatUtil.getAnnonID(), currenttime, currenttime, ZohoLDContract.MSGSTATUS.NOTSENT.value()).setText(text).setMsgid("" + currenttime).setDname(LiveChatUtil.getVisitorName()).createMessage();
            if (meta != null) {
                salesIQMessage.setMetaInfo(meta);
            }
            // Last message text and time are set only on the in-memory chat; they are not synced
            // here.
            salesIQChat.setLastmsginfo(text);
            salesIQChat.setLastmsgtime(currenttime);
            ContentResolver resolver = getActivity().getContentResolver();
            CursorUtility.INSTANCE.insertMessage(resolver, salesIQMessage);
            // Checked again after the local insert; if the connection dropped meanwhile, the row
            // stays stored as NOTSENT and no send is started.
            if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
                new SendMessage(salesIQChat.getChid(), salesIQMessage, responsefromuser,salesIQChat.getVisitorid()).start();
            }
        }
    }
    /*
     * Lets a visitor open bot card images and chat images in separate viewer activities, and sends
     * picked files or camera photos into the current conversation. onActivityResult is the entry
     * point: a picked file goes through getStream and getMimeType to shareConfirmation, and a camera
     * photo is measured and sent straight away. shareFile and shareImage repeat the same dispatch on
     * salesIQChat. With no chat, or status 7 or 6, they post a stored prompt string through the
     * matching handler and park the attachment with LDChatConfig.setFileMetaData. Otherwise they store
     * a SENDING message through CursorUtility, refresh the list and start the FileUploader upload.
     */

    /**
     * A single fragment acts as the listener for clicks, text changes, touch, message widgets, form
     * APIs and several timers, so the callbacks below can all reach the same chatViewHolder and
     * salesIQChat.
     */


    @Override
    public void onBotCardImageClick(SalesIQMessage message) {
        try {
            // Hiding the keyboard first stops it from staying open over the image viewer once it
            // opens.
            LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            Intent intent = new Intent(getContext(), ViewBotCardImageActivity.class);
            // The display name is HTML-unescaped and run through SmileyParser, then flattened back
            // to a plain String, because an Intent extra takes the text and not the spans.
            intent.putExtra("IMAGEDNAME", SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(message.getDname())).toString());
            intent.putExtra("IMAGETIME", message.getStime());
            intent.putExtra("IMAGEID", message.getMsgid());
            // A single display card has one image URL, so it is passed as it is; the carousel
            // callback below must pick an element by position instead.
            intent.putExtra("IMAGEURI", message.getMetaInfo().getDisplayCard().getImage());
            startActivity(intent);
        } catch (Exception e) {
            LiveChatUtil.log( e);
        }
    }

    @Override
    public void onCarouselBotCardImageClick(SalesIQMessage message, int position) {
        try {
            LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            Intent intent = new Intent(getContext(), ViewBotCardImageActivity.class);
            intent.putExtra("IMAGEDNAME", SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(message.getDname())).toString());
            intent.putExtra("IMAGETIME", message.getStime());
            intent.putExtra("IMAGEID", message.getMsgid());
            //noinspection unchecked
            intent.putExtra("IMAGEURI", LiveChatUtil.getString(((Hashtable<String,Object>) message.getMetaInfo().getDisplayCard().getElements().get(position)).get("image")));
            startActivity(intent);
        } catch (Exception e) {
            LiveChatUtil.log( e);
        }
    }

    @Override
    public void onMessageFailedIconClick(SalesIQMessage message, int position) {
        // A failed message does not resend here; it opens the status bottom sheet for that message
        // so the visitor can choose what to do.
        showStatusBottomSheet(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one the 301 branch below passes to startActivityForResult for the
        // file chooser, so a result here is a document the user picked.
        if(requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen URI gives the MIME type, the display name and an open stream, all
                // handed on to shareConfirmation; any failure on the way is only logged.
                Uri selectedImageUri = data.getData();
                String fileExt = getMimeType(selectedImageUri);
                String fileName = ImageUtils.INSTANCE.getFileNameFromUri(selectedImageUri);
                try {
                    shareConfirmation(fileName, fileExt, getStream(selectedImageUri));
                } catch (Exception e) {
                   LiveChatUtil.log( e);
                }
            }
        }else if(requestCode == 1){
            // The camera branch depends on SalesIQCache.cameraimageuri, which holds the URI of the
            // photo being captured. If it is null the result is ignored even when the result is
            // RESULT_OK.
            if (resultCode == Activity.RESULT_OK && SalesIQCache.cameraimageuri != null) {
                // Tells observers of the photo URI that its content has changed now that the
                // camera has written the picture.
                getActivity().getContentResolver().notifyChange(SalesIQCache.cameraimageuri, null);
                File file;
                // On API 24 and above, the file is found on disk by the name taken from the URI;
                // on older releases the URI path is used directly as the file path.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    String uriName = ImageUtils.INSTANCE.getFileNameFromUri(SalesIQCache.cameraimageuri);
                    file = ImageUtils.INSTANCE.getFileFromDisk(uriName);
                }else{
                    file = new File(SalesIQCache.cameraimageuri.getPath());
                }
                // Asks the media scanner to index the new photo; the completion callback is empty,
                // so nothing waits on the scan.
                MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                 });
                try {
                    String fileExt = getMimeType(SalesIQCache.cameraimageuri);
                    long currentTime = LDChatConfig.getServerTime();
                    String filename = file.getName();
                    // The photo is run through checkImageDimension, and the file it returns, named
                    // from the original name plus the server time, is the one that gets measured
                    // and uploaded.
                    File imageFile = ImageUtils.INSTANCE.checkImageDimension(file, ImageUtils.INSTANCE.getFileName(filename, currentTime));
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // inJustDecodeBounds makes decodeFile read only the header and fill outWidth
                    // and outHeight, without building a bitmap in memory.
                    op.inJustDecodeBounds = true;
                    op.inInputShareable = false;
                    op.inPurgeable = true;
                    op.inPreferredConfig = Bitmap.Config.ALPHA_8;
                    op.inDither = true;
                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), op);
                    long size = imageFile.length();
                    // Uploads are capped at 50,000,000 bytes. A 60,000,000-byte photo fails this
                    // test, so its prepared file is deleted and a size-exceeded toast is shown.
                    if(size <= 50000000L){
                        Hashtable<String, String> dimensions = ImageUtils.INSTANCE.getDimensions(op.outWidth, op.outHeight);
                        SalesIQMessageAttachment attachment = new SalesIQMessageAttachment(fileExt, null, dimensions, size, filename, imageFile.getAbsolutePath(), currentTime);
                        ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                        // With no chat yet, the stored share prompt starts a new chat request, and
                        // the attachment waits in LDChatConfig instead of being uploaded here.
                        if (salesIQChat == null) {
                            String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                            handleNewChatRequest(textMessage);
                            LDChatConfig.setFileMetaData(attachment);
                            refreshChatList();
                            handleBottomView();
                        } else if(salesIQChat.getStatus() == ChatStatus.PROACTIVE){
                            String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                            handleProactiveReplyMessage(textMessage);
                            LDChatConfig.setFileMetaData(attachment);
                            refreshChatList();
                            handleBottomView();
                        } else if(salesIQChat.getStatus() == ChatStatus.TRIGGERED){
                            String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                            handleTriggerReplyMessage(textMessage);
                            LDChatConfig.setFileMetaData(attachment);
                            refreshChatList();
                            handleBottomView();
                        } else {
                            // The same currentTime is used for both time fields and, as a string,
                            // for the msgid. For example, 1700000000123 gives msgid
                            // "1700000000123", so two uploads in the same millisecond would share
                            // an id.
                            SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getConvID(),
                                    salesIQChat.getChid(),
                                    3,
                                    LiveChatUtil.getAnnonID(),
                                    currentTime,
                                    currentTime,
                                    ZohoLDContract.MSGSTATUS.SENDING.value())
                                    .setDname(LiveChatUtil.getVisitorName())
                                    .setMsgid("" + currentTime)
                                    .setAttachment(attachment)
                                    .createMessage();
                            // The message is written through the content resolver before the
                            // upload starts, so the list refreshed next already shows it in the
                            // SENDING state.
                            CursorUtility.INSTANCE.syncMessage(resolver, msg);
                            refreshChatList();
                            handleBottomView();
                            FileUploader.getInstance().uploadFile(imageFile.getAbsolutePath(), msg, false);
                        }
                    }else{
                        imageFile.delete();
                        Toast.makeText(ZohoLiveChat.getApplicationManager().getApplication(), R.string.livechat_messages_alert_upload_filesizeexceed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                   LiveChatUtil.log( e);
                }
            }
        }else if(requestCode == 301){
            // Runs when request code 301 comes back: on API above 22 with storage read permission
            // granted, it opens a chooser for any openable file and its result returns as request
            // code 0.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            } else {
                // If the permission is still missing and Android will no longer show a rationale,
                // the permission is recorded as blocked through ManifestPermissionUtil.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ManifestPermissionUtil.addBlockPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        }else if(requestCode == 302){
            // Request code 302 works the same way for the camera: takePicture only runs when
            // CAMERA permission is granted on API above 22.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    ManifestPermissionUtil.addBlockPermission(Manifest.permission.CAMERA);
                }
            }
        }
    }

    public InputStream getStream(Uri uri)
    {
        InputStream iStream =  null;
        try {
            iStream  = uri.toString().startsWith("content://")?getActivity().getContentResolver().openInputStream(uri):new FileInputStream(uri.getPath());
        } catch (Exception e) {
           LiveChatUtil.log( e);
        }
        return iStream;
    }

    /**
     * Despite its name, this returns the last path segment for file: URIs and the provider's
     * mime_type column for content: URIs. Other schemes return an empty string, and a null scheme
     * throws.
     */
    public String getFileExtension(Uri uri){
        String result = "";
        if (uri.getScheme().equalsIgnoreCase("file")) {
            result = uri.getLastPathSegment();
        }
        else if (uri.getScheme().equalsIgnoreCase("content")) {
            Cursor returnCursor = null;
            try{
                String[] proj = { "mime_type" };
                returnCursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
                // getColumnIndexOrThrow throws if the provider has no mime_type column; the catch
                // leaves the result empty, and the finally still closes the cursor.
                int columnIndex = returnCursor.getColumnIndexOrThrow("mime_type");
                      /*
                       * Move to the first row in the Cursor and read
                       * the MIME type.
                       */
                returnCursor.moveToFirst();
                result = returnCursor.getString(columnIndex);
            }catch (Exception e){
                LiveChatUtil.log( e);
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }
        return result;
    }

    public String getMimeType(Uri selectedImageUri){
        String mimeType = "";
        String url = selectedImageUri.toString();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        mimeType = mime.getMimeTypeFromExtension(ext.toLowerCase());
        // Content URIs usually carry no extension, so the lookup returns null and the type is read
        // from the provider through getFileExtension instead.
        if(mimeType == null){
            mimeType = getFileExtension(selectedImageUri);
        }
        return mimeType;
    }

    /**
     * Caller supplies the size; only this value is checked against the 50,000,000-byte cap, and
     * the stream is copied into the cache under a name built from fname and the server time.
     */
    public void shareFile(String fname, String fileExt, InputStream stream, long size) {
        try{
            if(size <= 50000000L){
                long currentTime = LDChatConfig.getServerTime();
                String filePath = ImageUtils.INSTANCE.putFileinCache(stream, ImageUtils.INSTANCE.getFileName(fname, currentTime));
                SalesIQMessageAttachment attachment = new SalesIQMessageAttachment(fileExt, null, null, size, fname, filePath, currentTime);
                ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                if(salesIQChat == null){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleNewChatRequest(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    // Unlike the status 7 branch, this new-chat branch does not call
                    // handleBottomView.
                    refreshChatList();
                } else if(salesIQChat.getStatus() == ChatStatus.PROACTIVE){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleProactiveReplyMessage(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                    handleBottomView();
                } else if(salesIQChat.getStatus() == ChatStatus.TRIGGERED){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleTriggerReplyMessage(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                } else {
                    // The message type starts at 4 and becomes 7 when the MIME text contains
                    // "audio" or 38 when it contains "video". For example, "video/mp4" gives 38,
                    // and "application/pdf" stays 4.
                    int currentType = 4;
                    if(fileExt.contains("audio")){
                        currentType = 7;
                    } else if(fileExt.contains("video")){
                        currentType = 38;
                    }
                    SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getConvID(),
                            salesIQChat.getChid(),
                            currentType,
                            LiveChatUtil.getAnnonID(),
                            currentTime,
                            currentTime,
                            ZohoLDContract.MSGSTATUS.SENDING.value())
                            .setDname(LiveChatUtil.getVisitorName())
                            .setMsgid("" + currentTime)
                            .setAttachment(attachment)
                            .createMessage();
                    CursorUtility.INSTANCE.syncMessage(resolver, msg);
                    refreshChatList();
                    handleBottomView();
                    // Uploads from the cached copy, not the caller's stream, which the finally
                    // block closes in every case.
                    FileUploader.getInstance().uploadFile(filePath, msg, false);
                }
            }else{
                Toast.makeText(ZohoLiveChat.getApplicationManager().getApplication(), R.string.livechat_messages_alert_upload_filesizeexceed, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            LiveChatUtil.log( ex);
        }finally {
            try {
                // Closing here covers both the size-exceeded path and any exception above; a close
                // failure is only logged.
                stream.close();
            } catch (Exception e) {
                LiveChatUtil.log( e);
            }
        }
    }

    /**
     * Takes an image that is already on disk, moves it to the cache name built from fname and the
     * server time, then reads its bounds to fill the dimensions of the attachment.
     */
    public void shareImage(File imageFile, String fname, String fileExt, long size) {
        try{
            if(size <= 50000000L){
                long currentTime = LDChatConfig.getServerTime();
                String filename = ImageUtils.INSTANCE.getFileName(fname, currentTime);
                File f = ImageUtils.INSTANCE.getFileFromDisk(filename);
                // The result of renameTo is not checked, so if the move fails, the decode, the
                // attachment path and the upload all point at f anyway.
                imageFile.renameTo(f);
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                op.inInputShareable = false;
                op.inPurgeable = true;
                op.inPreferredConfig = Bitmap.Config.ALPHA_8;
                op.inDither = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), op);
                Hashtable<String, String> dimensions = ImageUtils.INSTANCE.getDimensions(op.outWidth, op.outHeight);
                SalesIQMessageAttachment attachment = new SalesIQMessageAttachment(fileExt, null, dimensions,size , fname, f.getAbsolutePath(), currentTime);
                ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                if(salesIQChat == null){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleNewChatRequest(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                } else if(salesIQChat.getStatus() == ChatStatus.PROACTIVE){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleProactiveReplyMessage(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                    handleBottomView();
                } else if(salesIQChat.getStatus() == ChatStatus.TRIGGERED){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleTriggerReplyMessage(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                } else {
                    // Images are always sent as type 3 here, the same value the camera path uses,
                    // whatever fileExt is.
                    SalesIQMessage msg = new SalesIQMessageBuilder(salesIQChat.getConvID(),
                            salesIQChat.getChid(),
                            3,
                            LiveChatUtil.getAnnonID(),
                            currentTime,
                            currentTime,
                            ZohoLDContract.MSGSTATUS.SENDING.value())
                            .setDname(LiveChatUtil.getVisitorName())
                            .setMsgid("" + currentTime)
                            .setAttachment(attachment)
                            .createMessage();
                    CursorUtility.INSTANCE.syncMessage(resolver, msg);
                    refreshChatList();
                    handleBottomView();
                    FileUploader.getInstance().uploadFile(f.getAbsolutePath(), msg, false);
                }
            }else{
                Toast.makeText(ZohoLiveChat.getApplicationManager().getApplication(), R.string.livechat_messages_alert_upload_filesizeexceed, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
           LiveChatUtil.log( ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state, so after the fragment is recreated salesIQChat and
        // chatViewHolder must be set up again by other code.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onImageClick(SalesIQMessage salesIQMessage) {

        try {
            LiveChatUtil.hideKeyboard(chatViewHolder.getMsgEditText());
            Intent viewChatImageActivity = new Intent(getContext(), ViewChatImagesActivity.class);
            // The viewer gets the chat id and the message's row ID, so it depends on salesIQChat
            // not being null; if it is null, the exception is caught and logged.
            viewChatImageActivity.putExtra("chid", salesIQChat.getChid());
            viewChatImageActivity.putExtra("IMAGEID", salesIQMessage.getID());
            // When the sender starts with "$", the localized "you" string is shown instead of the
            // message display name.
            if (salesIQMessage.getSender().startsWith("$") && getContext() != null) {
                viewChatImageActivity.putExtra("IMAGEDNAME", getContext().getResources().getString(R.string.livechat_messages_you));
            } else {
                viewChatImageActivity.putExtra("IMAGEDNAME", SmileyParser.getInstance().addSmileySpans(LiveChatUtil.unescapeHtml(salesIQMessage.getDname())).toString());
            }
            viewChatImageActivity.putExtra("IMAGEFNAME", salesIQMessage.getAttachmentInfo().getfName());
            viewChatImageActivity.putExtra("IMAGETIME", salesIQMessage.getStime());
            startActivity(viewChatImageActivity);

        } catch (Exception e) {
           LiveChatUtil.log( e);
        }
    }

    @Override
    public void onReopenClick(String newChatText, String reopenOption, String prevChid) {
        // The reopen request is built from the visitor id and conversation id of the current chat,
        // the previous chid and the current chid; request is called on the new ReOpen object
        // straight away.
        new ReOpen(reopenOption, salesIQChat.getVisitorid(), prevChid, salesIQChat.getChid(), salesIQChat.getConvID()).request();
    }
    /*
     * Handles per-message actions on the chat screen and the requests that start, join or leave a
     * conversation. Taps and long-presses from the message list arrive through the listener callbacks.
     * Failed messages open a bottom sheet whose resend, copy and delete actions write the message back
     * through CursorUtility, then broadcast a "receivelivechat" intent carrying "refreshchat" so the
     * list reloads. The chat held in salesIQChat supplies the chat id, visitor id and status that
     * nearly every action reads, so it must be set before these callbacks fire. The make*Request
     * methods hand their API object to LDChatConfig when LiveChatAdapter is not connected.
     */

    /**
     * Acts as the single listener for clicks, text changes, message-list events, timers and form
     * callbacks, so every handler shares the fragment's chat and layout manager.
     */


    /**
     * Builds a bottom sheet for a message with resend, copy and delete rows. Which rows show and
     * what resend does depends on the message type: types 1 and 2 are copied and re-sent as text,
     * anything else is re-sent as a file upload.
     */
    private void showStatusBottomSheet(final SalesIQMessage message) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.siq_bottomsheet_message_faillure, null);
        final LinearLayout resend = dialogView.findViewById(R.id.siq_resend_layout);
        final LinearLayout copyLayout = dialogView.findViewById(R.id.siq_copy_layout);
        LinearLayout delete = dialogView.findViewById(R.id.siq_delete_layout);
        ImageView resendImage = dialogView.findViewById(R.id.siq_resend_imageview);
        ImageView copyImage = dialogView.findViewById(R.id.siq_copy_imageview);
        ImageView delAtImage = dialogView.findViewById(R.id.siq_delete_imageview);
        // Only under the dark theme are the resend and copy icons tinted with the theme attribute;
        // the delete icon is red in every theme.
        if (ResourceUtil.getthemename(resendImage.getContext()).equalsIgnoreCase("DARK")) {
            resendImage.setColorFilter(ResourceUtil.getColorAttribute(resendImage.getContext(), R.attr.siq_dropdown_downarrow_iconcolor));
            copyImage.setColorFilter(ResourceUtil.getColorAttribute(copyImage.getContext(), R.attr.siq_dropdown_downarrow_iconcolor));
        }
        delAtImage.setColorFilter(Color.RED);
        ((TextView) dialogView.findViewById(R.id.siq_resend_textview)).setTypeface(DeviceConfig.getRegularFont());
        ((TextView) dialogView.findViewById(R.id.siq_copy_textview)).setTypeface(DeviceConfig.getRegularFont());
        ((TextView) dialogView.findViewById(R.id.siq_delete_textview)).setTypeface(DeviceConfig.getRegularFont());

        // Chats in status 3 or 4 lose the resend row entirely, while copy and delete stay
        // available.
        if (salesIQChat != null && (salesIQChat.getStatus() == ChatStatus.CLOSED || salesIQChat.getStatus() == ChatStatus.MISSED)) {
            resend.setVisibility(View.GONE);
        }

        if (message.getMtype() == MessageTypes.QUESTION || message.getMtype() == MessageTypes.TEXT) {
            copyLayout.setVisibility(View.VISIBLE);
            copyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The message text serves as both the clip label and the clip content.
                        ClipData clip = ClipData.newPlainText(message.getText(), message.getText());
                        if (clipboard != null)
                            clipboard.setPrimaryClip(clip);
                    }
                    // The success toast appears even when the activity is gone and nothing was
                    // copied.
                    Toast.makeText(getContext(), R.string.livechat_messages_action_copy_success, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is marked SENDING with a fresh server time and saved before
                    // SendMessage starts, so a list reload shows it as sending rather than failed
                    // while the request runs.
                    message.setStatus(ZohoLDContract.MSGSTATUS.SENDING.value());
                    message.setCtime(LDChatConfig.getServerTime());
                    CursorUtility.INSTANCE.syncMessage(v.getContext().getContentResolver(), message);
                    // The third argument is null here; the chid and visitor id come from the
                    // fragment's chat, not from the message.
                    SendMessage sendApi = new SendMessage(salesIQChat.getChid(), message, null, salesIQChat.getVisitorid());
                    sendApi.start();
                    dialog.dismiss();
                    chatLinearLayoutManager.scrollToPosition(0);
                }
            });
        } else {
            copyLayout.setVisibility(View.GONE);
            resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection nothing is changed; only a toast is shown and the sheet
                    // still closes.
                    if (DeviceConfig.isConnectedToInternet()) {
                        SalesIQMessageAttachment attachment = message.getAttachmentInfo();
                        // The upload is retried when the message has failed, or when no upload for
                        // that URL is running. A message whose upload is still in progress and not
                        // marked failed is left alone, so the same file is not uploaded twice.
                        if (message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value() || !FileUploader.getInstance().isAlreadyUploading(attachment.getUrl())) {
                            // Any earlier upload entry for the old URL is dropped before the path
                            // changes, so the uploader does not keep tracking a file name that is
                            // about to disappear.
                            FileUploader.getInstance().remove(attachment.getUrl());
                            // Chats in status 4 skip the retry even though the tap was accepted.
                            if (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED) {
                                long ctime = LDChatConfig.getServerTime();
                                message.setStatus(ZohoLDContract.MSGSTATUS.SENDING.value());
                                message.setCtime(ctime);
                                try {
                                    // The cached file is found under the name built from the
                                    // attachment name and the message's stime, then renamed to the
                                    // name built from the new ctime. The stored URL then points at
                                    // a file whose name matches the new send time.
                                    File file = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(attachment.getfName(), message.getStime()));
                                    File newFile = new File(file.getParent(), ImageUtils.INSTANCE.getFileName(attachment.getfName(), ctime));
                                    file.renameTo(newFile);
                                    attachment.setUrl(newFile.getAbsolutePath());
                                    message.setAttachmentInfo(attachment);
                                    // The message is saved with its new status, time and path
                                    // before the upload starts, so the row and the uploader see
                                    // the same URL.
                                    CursorUtility.INSTANCE.syncMessage(v.getContext().getContentResolver(), message);
                                    // Attachment names starting with "log_" are flagged to the
                                    // uploader, which is how log files from the request-log flow
                                    // are told apart from ordinary files.
                                    FileUploader.getInstance().uploadFile(attachment.getUrl(), message, attachment.getfName().startsWith("log_"));
                                    Intent refresh = new Intent("receivelivechat");
                                    refresh.putExtra("message", "refreshchat");
                                    refresh.putExtra("chid", message.getChid());
                                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(refresh);
                                    chatLinearLayoutManager.scrollToPosition(0);

                                } catch (Exception e) {
                                    LiveChatUtil.log(e);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(resend.getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion uses the application's resolver rather than the view's context, so it
                // does not depend on the fragment still being attached.
                ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                // Removes every row whose MSGID equals this message's id, then broadcasts a
                // refresh for the chat so the list drops it.
                CursorUtility.INSTANCE.delete(cr, ZohoLDContract.ChatMessage.contenturi, "MSGID =? ", new String[]{message.getMsgid()});
                Intent requestMessage = new Intent("receivelivechat");
                requestMessage.putExtra("message", "refreshchat");
                requestMessage.putExtra("chid", salesIQChat.getChid());
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(requestMessage);

                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Long-press copies the text of type 1 and 2 messages to the clipboard, the same way the
     * bottom sheet's copy row does; other types are ignored.
     */
    @Override
    public void onMessageLongClick(SalesIQMessage message) {
        if (message.getMtype() == MessageTypes.TEXT || message.getMtype() == MessageTypes.QUESTION) {
            if (getActivity() != null) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(message.getText(), message.getText());
                if (clipboard != null)
                    clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(getContext(), R.string.livechat_messages_action_copy_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFileClick(File file) {
        // A null file is ignored. Otherwise the file is opened in whatever app handles its type.
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".siqfileprovider", file);
            } else {
                data = Uri.fromFile(file);
            }

            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
            if (mimetype == null) {
                mimetype = "*/*";
            } else if (mimetype.startsWith("text/")) {
                mimetype = "text/*";
            }
            intent.setDataAndType(data, mimetype);
            try {
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.livechat_messages_attachment_notopen, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks for an address to mail the transcript to, prefilled with the visitor's stored email,
     * then asks for confirmation before SendTranscriptasMailUtil runs with the chat's chid and
     * visitor id.
     */
    @Override
    public void onEmailTranscriptClick() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText userInput = new EditText(getActivity());
        userInput.setTypeface(DeviceConfig.getRegularFont());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DeviceConfig.dpToPx(16), DeviceConfig.dpToPx(16), DeviceConfig.dpToPx(16), 0);
        userInput.setLayoutParams(layoutParams);
        if (ZohoLiveChat.Visitor.getEmail() != null) {
            userInput.setText(ZohoLiveChat.Visitor.getEmail());
            userInput.setSelection(userInput.getText().length());
        }
        layout.addView(userInput);
        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setTitle(R.string.livechat_messages_email_dialog_title);
        alertDialogBuilder.setPositiveButton(R.string.livechat_messages_email_send, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LiveChatUtil.hideKeyboard(userInput);
                String emailid = userInput.getText().toString();
                // The trimmed length check rejects blank input, but the pattern is matched against
                // the untrimmed text, so an address typed with a leading or trailing space is also
                // rejected with the wrong-email toast.
                if (emailid.trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(emailid).matches()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setMessage(getString(R.string.livechat_gdpr_emailconfirm, emailid));
                    alertDialogBuilder.setPositiveButton(R.string.livechat_gdpr_emailconfirm_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SendTranscriptasMailUtil sendTranscriptasMail = new SendTranscriptasMailUtil(salesIQChat.getChid(), salesIQChat.getVisitorid(), emailid);
                            sendTranscriptasMail.start();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.livechat_gdpr_emailconfirm_change, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Change reopens the entry dialog from scratch, which refills it from
                            // the visitor's stored email rather than the address just typed.
                            onEmailTranscriptClick();
                        }
                    });
                    final AlertDialog consentAlertDialog = alertDialogBuilder.create();
                    // Button colours can only be set once the dialog is shown, because getButton
                    // returns null before that; hence the show listener.
                    consentAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button b = consentAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            b.setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                            b = consentAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            b.setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        consentAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                    }
                    consentAlertDialog.show();

                } else {
                    Toast.makeText(getContext(), R.string.livechat_messages_email_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
        final AlertDialog emailAlertDialog = alertDialogBuilder.create();
        emailAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = emailAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setTextColor(ResourceUtil.getColorAttribute(getContext(), R.attr.colorAccent));
            }
        });
        emailAlertDialog.show();
        // The soft keyboard is forced open after the dialog appears so the address field can be
        // typed into at once.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Offers to send device logs, but only while the chat is in status 2; in any other state
     * nothing happens.
     */
    @Override
    public void onRequestLog() {
        try {
            if (salesIQChat != null && salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                // The log list is read once and the same list is both shown in the dialog and sent
                // on confirm, so the user sends exactly what they saw.
                final ArrayList logs = RequestLogUtil.requestlogstring();
                final RequestLogDialog requestLog = new RequestLogDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Sending uses the chat's convID and chid, then refreshChatList runs
                            // before the dialog closes.
                            RequestLogUtil.sendLog(salesIQChat.getConvID(), salesIQChat.getChid(), logs);
                            refreshChatList();
                            dialog.dismiss();
                        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
                requestLog.init(logs);
                requestLog.showDialog();
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    /**
     * Swaps the PrechatFormFragment, given this chat's chid as its "chid" argument, into the
     * siq_articles_framelayout container.
     */
    @Override
    public void onInlineForm() {
        Fragment fragment = new PrechatFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chid", salesIQChat.getChid());
        fragment.setArguments(bundle);
        if (getActivity() != null) {
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.siq_articles_framelayout, fragment, PrechatFormFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Sends the add-visitor request for a chat that has a department; without a department id
     * nothing is sent. The fifth-status flag passed along is read from the fragment's own chat,
     * not from the salesIQChat argument.
     */
    public void makeAddVisitorRequest(SalesIQChat salesIQChat, SalesIQMessage message, boolean isDnd) {
        if (salesIQChat.getDeptid() != null) {
            PXRAddVisitor addVisitor = new PXRAddVisitor(salesIQChat, message, this.salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN, isDnd);
            // When not connected, a connection is started and the request is sent right away, and
            // it is also handed to LDChatConfig so it can be reissued once the connection is up.
            if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
                addVisitor.request();
            } else {
                LDChatConfig.connectToWMS();
                addVisitor.request();
                LDChatConfig.setAddVisitRequest(addVisitor);
            }
        }
    }

    /**
     * Joins a proactive chat for a chat with a department. The question time comes from
     * preferences and is an empty string when none was stored.
     */
    public void makeJoinProactiveRequest(SalesIQChat chatObject) {
        if (chatObject.getDeptid() != null) {
            String questionTime = DeviceConfig.getPreferences().getString("proactive_question_time", "");
            JoinProActiveChat joinChat = new JoinProActiveChat(chatObject.getQuestion(), questionTime, chatObject.getChid(), chatObject.getConvID());
            // Unlike the add-visitor path, a disconnected join is not started here; it is only
            // stored on LDChatConfig after the connection is requested.
            if (LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED) {
                joinChat.start();
            } else {
                LDChatConfig.connectToWMS();
                LDChatConfig.setJoinProActive(joinChat);
            }
        }
    }

    /**
     * Leaves an offline message for the chat stored under chid. A missing chat or one with no
     * department is treated as an invalid operation instead.
     */
    public void makeOfflineRequest(String chid) {
        SalesIQChat chat = LiveChatUtil.getChat(chid);
        if (chat != null && chat.getDeptid() != null) {
            LeaveMessage leaveMsgApi = new LeaveMessage(LiveChatUtil.getAnnonID(), chat.getQuestion(), chat.getDeptid(), chat.getConvID());
            leaveMsgApi.start();
        } else {
            // The invalid case broadcasts "onInvalidOperation" with no chid and clears the cached
            // add-visitor-requested flag, so a later attempt is not blocked by a stale flag.
            Intent refresh = new Intent("receivelivechat");
            refresh.putExtra("message", "onInvalidOperation");
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(refresh);
            SalesIQCache.setAddVisitorRequested(false);
        }

    }

    /**
     * Clears the current-chat marker, fires the CHATVIEW_CLOSE trigger, resets the unread count
     * for chats not in status 4 and hides the keyboard. The chat bubble refresh sits outside the
     * try, so it runs even if an earlier step throws; the method always returns false.
     */
    @Override
    public boolean onBackPressed() {
        try {
            LiveChatUtil.removeCurrentChatPKID();
            // to issue trigger during backpress
            if (salesIQChat != null) {
                LiveChatUtil.triggerChatListener("CHATVIEW_CLOSE", salesIQChat);
            }
            if (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED) {
                // The zeroed unread count is written back to the conversation table so other
                // screens see the chat as read.
                salesIQChat.setUnreadCount(0);
                ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
                CursorUtility.INSTANCE.syncConversation(cr, salesIQChat);
            }
            try {
                LiveChatUtil.hideKeyboard(getView());
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }

        ZohoLiveChat.getApplicationManager().refreshChatBubble();
        return false;
    }
    /*
     * Drives the chat screen from the current chat record and its stored messages. refreshChatList
     * reloads the message list and sets the no-internet banner, the bot-to-human transfer banner and
     * the queue banner. handleBottomView picks between the reopen prompt, a greyed-out input and a
     * live input, asking shouldHideInput about the first stored message. The timer callbacks then
     * redraw the end-chat countdown and the queue countdown. Almost every method reads the salesIQChat
     * field and the view references in chatViewHolder, so both must be set before any of them runs.
     */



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
        if (salesIQChat != null && salesIQChat.getStatus() == ChatStatus.CONNECTED && salesIQChat.isBotAttender()) {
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
        if (salesIQChat != null && salesIQChat.isShowQueue() && (salesIQChat.getStatus() == ChatStatus.OPEN || salesIQChat.getStatus() == ChatStatus.TRIGGERED_OPEN)) {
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
                        if(message.getMtype() == MessageTypes.INFOMSG) {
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
                        if(message.getMtype() != MessageTypes.INFOMSG && (message.isFormDepartment() ||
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
                c.close();
            }
        }
        // Because && binds tighter than ||, this returns true only when hide is set and the status
        // is neither 3 nor 4. Since hide can only be set while salesIQChat is non-null, a true
        // result always comes with a chat.
        return hide && (salesIQChat == null || salesIQChat.getStatus() != ChatStatus.CLOSED && salesIQChat.getStatus() != ChatStatus.MISSED);
    }

    private void handleBottomView() {
        // Status 3 or 4 removes the input entirely: the text listener is detached, the keyboard is
        // closed, and at most the reopen prompt is shown.
        if (salesIQChat != null && (salesIQChat.getStatus() == ChatStatus.CLOSED || salesIQChat.getStatus() == ChatStatus.MISSED)) {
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
                if(salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED && salesIQChat.getDraft() != null && salesIQChat.getDraft().length() > 0) {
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
        if (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED && salesIQChat.getStatus() != ChatStatus.MISSED && LiveChatUtil.canShowAdvertiseBadge()) {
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
        final Timer qtimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                qtimer.cancel();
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

    /**
     * One instance acts as the touch, click, text-watch, widget, form-API and timer listener, so all
     * of these callbacks share the recording fields and the current chat declared below.
     */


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
                        if (salesIQChat != null && salesIQChat.getStatus() == ChatStatus.CLOSED) {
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
                        if (alpha <= 0 || (salesIQChat != null && salesIQChat.getStatus() == ChatStatus.CLOSED)) {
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
            if (salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                sendMessage(message, meta);
            } else if (salesIQChat.getStatus() == ChatStatus.TRIGGERED) {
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
            if (salesIQChat.getStatus() == ChatStatus.CONNECTED) {
                sendMessage(message, meta);
            } else if (salesIQChat.getStatus() == ChatStatus.TRIGGERED) {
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
        if (formMessage.getMeta() != null && formMessage.getMeta().getInputCard() != null) {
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
    /*
     * Drives the chat screen's input bar and a few chat-level actions. It decides whether the send
     * button, mic or attachment button is shown and clickable, based on network state, socket status,
     * chat status and the last message. It also records voice messages into a cache file, runs
     * countdown timers for ending, queueing and waiting, and shows confirmation dialogs. Text edits
     * flow through the TextWatcher callbacks into setSendInputButtonState, which asks the canShow and
     * canEnable predicates. The current chat in salesIQChat is shared by nearly every method, and
     * chatViewHolder must be set before any method that touches views runs.
     */

    /**
     * The fragment is its own listener for clicks, touches, text edits, timer ticks and form API
     * results, so every timer and the form send call back into this one instance.
     */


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
        } else if (salesIQChat != null && salesIQChat.getStatus() == ChatStatus.CONNECTED) {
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
                    (LiveChatUtil.isFormContextStarted() || salesIQChat.getStatus() == ChatStatus.TRIGGERED) ? (chatViewHolder.getMsgEditText().getText().toString().trim().length() > 0) :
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
                            (salesIQMessage.getMtype() == MessageTypes.BOT_TYPING))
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
            if (((SalesIQCache.canAllowFileSharingAsFirstMessage()) || (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.PROACTIVE && salesIQChat.getStatus() != ChatStatus.TRIGGERED && salesIQChat.getStatus() != ChatStatus.MISSED && salesIQChat.getStatus() != ChatStatus.CLOSED))) {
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
                if (salesIQMessage != null && salesIQMessage.getMtype() == MessageTypes.BOT_TYPING) {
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
                                if(salesIQChat.getStatus() == ChatStatus.CONNECTED) {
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
        if (salesIQChat != null && salesIQChat.getStatus() != ChatStatus.CLOSED) {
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
    /*
     * Runs the chat screen. Starting or joining a chat can be gated behind a one-time consent dialog.
     * Once past it, the visitor's first message is stored locally and either a visitor session is
     * started, or, when no operator is available and an embed waiting time is set, the conversation is
     * moved to a fresh chat id and sent offline. Consent is remembered in the preferences flag
     * "chat_consent", so the dialog appears only while that flag is false and agreement mode is 1.
     * Three Handler subclasses run loops over the fragment's fields: typing previews every three
     * seconds, bottom-view refresh, and a 100 ms audio-recording timer.
     */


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
     * Proactive-chat counterpart. It prompts only for mode 1 without stored consent; with any
     * other mode, or consent already stored, it syncs the chat and joins directly.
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
        } else {
            ContentResolver contentResolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            CursorUtility.INSTANCE.syncConversation(contentResolver, salesIQChat);
            makeJoinProactiveRequest(salesIQChat);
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
