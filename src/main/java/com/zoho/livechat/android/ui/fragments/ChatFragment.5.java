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
package com.zoho.livechat.android.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.api.SendMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.SystemUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQForm;
import com.zoho.livechat.android.models.SalesIQFormMessage;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.FormMessageRunnable;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ManifestPermissionUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.util.Hashtable;

public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {
    /**
     * The conversation this screen acts on; every handler edits it in place and then syncs it, so
     * it must be set before any of them runs.
     */
    private SalesIQChat salesIQChat;
    private ChatViewHolder chatViewHolder;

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
}
