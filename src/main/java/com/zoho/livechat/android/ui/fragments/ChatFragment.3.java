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
package com.zoho.livechat.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.SendMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.SystemUtil;
import com.zoho.livechat.android.models.SalesIQAttachmentDialog;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.adapters.AttachmentDialogAdapter;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ManifestPermissionUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Besides the View and dialog callbacks, the class is registered as the text, item, timer, widget
 * and form listener named in its interfaces.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    /**
     * Its title is reset to the generic messages title when a closed chat is reopened from the
     * send path.
     */
    private ActionBar mActionBar;
    private ChatViewHolder chatViewHolder;

    /**
     * handleSendButtonClickNoform resets this to an empty string every time it runs.
     */
    private String prmsg = "";
    /**
     * The conversation shown in this screen. When it is null, the first send creates a placeholder
     * conversation instead of sending.
     */
    private SalesIQChat salesIQChat;
    /**
     * Holds the latest attachment dialog so the item-click callback can dismiss it. Each
     * attachment tap replaces it with a new dialog.
     */
    private AlertDialog fileShareAlertDialog = null;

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
            if (this.salesIQChat.getStatus() == 2) {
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
            } else if (this.salesIQChat.getStatus() == 7) {
                // Statuses 7 and 6 hand the text to their reply handlers, then refresh the chat
                // list and the bottom view.
                chatViewHolder.getMsgEditText().setText("");
                handleProactiveReplyMessage(enteredmessage);
                refreshChatList();
                handleBottomView();
            } else if (this.salesIQChat.getStatus() == 6) {
                chatViewHolder.getMsgEditText().setText("");
                handleTriggerReplyMessage(enteredmessage);
                refreshChatList();
                handleBottomView();
            } else if (this.salesIQChat.getStatus() == 1 || this.salesIQChat.getStatus() == 5) {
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
            } else if (this.salesIQChat.getStatus() == 4 || this.salesIQChat.getStatus() == 3) {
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
}
