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
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.GetVisitorTranscriptUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import com.zoho.livechat.android.utils.WavAudioRecorder;
import java.util.Locale;
import java.util.UUID;

/**
 * Implements many listener interfaces so that the adapter, timers and input widgets can all call
 * back into this one fragment instance.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {
    
    private WavAudioRecorder wavAudioRecorder;
    private LinearLayoutManager chatLinearLayoutManager;
    private MessagesAdapter messagesAdapter;
    private String prmsg = "";
    private Uri recordAudioUri = null;
    private boolean recordStarted = false;
    private ChatViewHolder chatViewHolder;
    /**
     * Current chat, or null when no stored record matches. The receiver and both initChatView
     * overloads replace it, so later code checks for null or fetches the chat again.
     */
    private SalesIQChat salesIQChat;
    private EndChatTimer endChatTimer;
    private QueueTimer queueTimer;
    private ChatWaitingTimer waitingTimer;
    private RecordAudioHandler recordAudioHandler;
    public Handler predictHandler;
    private Handler pendingActionHandler;


    private ActionBar mActionBar;
    private static final int MENU_EMAIL_TRANSCRIPT = 1;
    private static final int MENU_ENDCHAT = 2;

    private int audioRecordTouchStartX = 0, audioRecordThresholdX = 0;
    private long recordAudioStartTime = 0;
    private int recordAudioProgress = 0, recordAudioCount = 3600;
    private boolean recordAudioTimerStarted = false;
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
            } else if (salesIQChat == null || salesIQChat != null && salesIQChat.getStatus() != 4) {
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
                    if (chid != null && salesIQChat != null && chid.equalsIgnoreCase(salesIQChat.getRchatid()) && typing && salesIQChat.getStatus() != 4 && salesIQChat.getStatus() != 3) {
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
            if (salesIQChat.getStatus() == 4 || salesIQChat.getStatus() == 3) {
                chatLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
                chatViewHolder.getChatRecyclerView().setLayoutManager(chatLinearLayoutManager);
                if (messagesAdapter.getItemCount() == 0) {
                    GetVisitorTranscriptUtil exportUtil = new GetVisitorTranscriptUtil(salesIQChat.getConvID(), salesIQChat.getChid(), salesIQChat.getVisitorid(), null, 0L, true);
                    exportUtil.start();
                }
            } else if (salesIQChat.getStatus() == 1 || salesIQChat.getStatus() == 5) {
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
            if ((salesIQChat == null || (salesIQChat.getStatus() != 2 && salesIQChat.getStatus() != 7)) && SalesIQCache.canShowOfflineMessage()) {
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
     */
    private class PendingActionHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            handleBottomView();
        }
    }

}
