/*
 * Handles per-message actions on the chat screen and the requests that start, join or leave a
 * conversation. Taps and long-presses from the message list arrive through the listener callbacks.
 * Failed messages open a bottom sheet whose resend, copy and delete actions write the message back
 * through CursorUtility, then broadcast a "receivelivechat" intent carrying "refreshchat" so the
 * list reloads. The chat held in salesIQChat supplies the chat id, visitor id and status that
 * nearly every action reads, so it must be set before these callbacks fire. The make*Request
 * methods hand their API object to LDChatConfig when LiveChatAdapter is not connected.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.JoinProActiveChat;
import com.zoho.livechat.android.api.LeaveMessage;
import com.zoho.livechat.android.api.SendMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.PXRAddVisitor;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.RequestLogDialog;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.RequestLogUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import com.zoho.livechat.android.utils.SendTranscriptasMailUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the single listener for clicks, text changes, message-list events, timers and form
 * callbacks, so every handler shares the fragment's chat and layout manager.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    /**
     * Layout manager of the message list; handlers scroll it to position 0 after a resend so the
     * re-sent message is brought into view.
     */
    private LinearLayoutManager chatLinearLayoutManager;
    /**
     * The conversation this screen shows; its chid, visitorid, convID and status feed the sends,
     * deletes, transcript mail and log requests below.
     */
    private SalesIQChat salesIQChat;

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
        if (salesIQChat != null && (salesIQChat.getStatus() == 4 || salesIQChat.getStatus() == 3)) {
            resend.setVisibility(View.GONE);
        }

        if (message.getMtype() == 1 || message.getMtype() == 2) {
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
                            if (salesIQChat != null && salesIQChat.getStatus() != 4) {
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
        if (message.getMtype() == 2 || message.getMtype() == 1) {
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
            if (salesIQChat != null && salesIQChat.getStatus() == 2) {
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
            PXRAddVisitor addVisitor = new PXRAddVisitor(salesIQChat, message, this.salesIQChat.getStatus() == 5, isDnd);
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
            if (salesIQChat != null && salesIQChat.getStatus() != 4) {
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
}
