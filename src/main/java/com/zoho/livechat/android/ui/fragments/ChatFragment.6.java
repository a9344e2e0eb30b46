/*
 * Lets a visitor open bot card images and chat images in separate viewer activities, and sends
 * picked files or camera photos into the current conversation. onActivityResult is the entry
 * point: a picked file goes through getStream and getMimeType to shareConfirmation, and a camera
 * photo is measured and sent straight away. shareFile and shareImage repeat the same dispatch on
 * salesIQChat. With no chat, or status 7 or 6, they post a stored prompt string through the
 * matching handler and park the attachment with LDChatConfig.setFileMetaData. Otherwise they store
 * a SENDING message through CursorUtility, refresh the list and start the FileUploader upload.
 */
package com.zoho.livechat.android.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ViewBotCardImageActivity;
import com.zoho.livechat.android.ViewChatImagesActivity;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.ReOpen;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.ChatViewHolder;
import com.zoho.livechat.android.ui.listener.ChatWaitingTimerListener;
import com.zoho.livechat.android.ui.listener.EndChatTimerListener;
import com.zoho.livechat.android.ui.listener.FormMessageAPIListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.ui.listener.MessagesWidgetListener;
import com.zoho.livechat.android.ui.listener.QueueTimerListener;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ManifestPermissionUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A single fragment acts as the listener for clicks, text changes, touch, message widgets, form
 * APIs and several timers, so the callbacks below can all reach the same chatViewHolder and
 * salesIQChat.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MessagesItemClickListener, EndChatTimerListener, View.OnTouchListener, MessagesWidgetListener, FormMessageAPIListener, QueueTimerListener, ChatWaitingTimerListener {

    /**
     * Holds the message input view; every image-opening callback hides the keyboard on it before
     * it starts another activity.
     */
    private ChatViewHolder chatViewHolder;
    /**
     * The current conversation. Null here sends uploads down the new-chat path, and its status
     * picks the other branches in the sharing methods.
     */
    private SalesIQChat salesIQChat;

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
                        } else if(salesIQChat.getStatus() == 7){
                            String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                            handleProactiveReplyMessage(textMessage);
                            LDChatConfig.setFileMetaData(attachment);
                            refreshChatList();
                            handleBottomView();
                        } else if(salesIQChat.getStatus() == 6){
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
                } else if(salesIQChat.getStatus() == 7){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleProactiveReplyMessage(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                    handleBottomView();
                } else if(salesIQChat.getStatus() == 6){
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
                } else if(salesIQChat.getStatus() == 7){
                    String textMessage = getString(R.string.livechat_messages_sharefile_ques);
                    handleProactiveReplyMessage(textMessage);
                    LDChatConfig.setFileMetaData(attachment);
                    refreshChatList();
                    handleBottomView();
                } else if(salesIQChat.getStatus() == 6){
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
}
