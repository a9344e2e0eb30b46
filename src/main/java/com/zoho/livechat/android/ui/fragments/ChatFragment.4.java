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
package com.zoho.livechat.android.ui.fragments;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.SendMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.SendFormMessageAPI;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQForm;
import com.zoho.livechat.android.models.SalesIQFormMessage;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.adapters.DepartmentAdapterNoForm;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Acts as the listener for its own views, text changes, message items, timers and the form-message
 * API, so callbacks arrive back on this instance; the send handler registers it with the
 * form-message API for that reason.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher,MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener,MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    private String prmsg = "";
    /**
     * Conversation currently shown; null means none exists yet, which makes the next send start a
     * new one. Several paths reassign it by looking up the temporary ids, or set it to null after
     * deleting its row.
     */
    private SalesIQChat salesIQChat;
    private ActionBar mActionBar;

    private ChatViewHolder chatViewHolder;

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
        ArrayList<Department> validDepartments = DepartmentsUtil.getValidDepartments(salesIQChat.getStatus() == 6,null);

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
                    if(salesIQChat.getStatus() == 6){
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
            if(salesIQChat.getStatus() == 5){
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
            if (salesIQChat.getStatus() == 2) {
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
            } else if (salesIQChat.getStatus() == 7) {

                chatViewHolder.getMsgEditText().setText("");

                handleProactiveReplyMessage(enteredmessage);

                refreshChatList();
                handleBottomView();

            } else if (salesIQChat.getStatus() == 6) {

                chatViewHolder.getMsgEditText().setText("");

                handleTriggerReplyMessage(enteredmessage);

                refreshChatList();
                handleBottomView();

            } else if (salesIQChat.getStatus() == 1 || salesIQChat.getStatus() == 5) {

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
            } else if (salesIQChat.getStatus() == 4 || salesIQChat.getStatus() == 3) {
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

}
