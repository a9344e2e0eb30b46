/*
 * Adds file and camera attachments to an add/edit screen and gates sending on them, leaving the
 * upload and the send itself to subclasses. Picked or captured files become AttachmentInfo
 * records, pass a 20 MB check in checkAndAddAttachments, get a row in attachmentsLinearLayout and
 * a placeholder in attachmentListTobeUploaded, and are then handed to uploadAttachments.
 * Attachments already on the server, loaded through loadAttachment, live in attachmentList under
 * the same integer index space as the queued ones. attachmentCount counts queued files, and the
 * send menu item only calls sendAction while it is zero.
 */
package com.zoho.desk.asap.common.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.AttachmentInfo;
import com.zoho.desk.asap.common.utils.ActionIconBuilder;
import com.zoho.desk.common.asap.base.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class DeskAddEditBaseActivity extends DeskBaseActivity {


    /**
     * Request codes that onActivityResult uses to tell a file-picker result from a camera result.
     */
    protected static final int FILE_CHOOSE_REQUEST = 101;
    protected static final int CAMERA_REQUEST = 102;


    /**
     * Both are set in onCameraPermissionSuccess before the camera starts and read back in
     * onActivityResult. camUri is the FileProvider URI given to the camera, and currentCameraPath
     * is the same file's absolute path, used to read its name and size.
     */
    protected Uri camUri;
    protected String currentCameraPath;

    /**
     * Called from the send menu item only when attachmentCount is zero.
     */
    public abstract void sendAction();
    /**
     * Called once per accepted file, on the UI thread, with the row view passed as both
     * attachmentHolder and view and with index equal to that row's tag and its key in
     * attachmentListTobeUploaded.
     */
    public abstract void uploadAttachments(String type, String fileName, Uri uri, View attachmentHolder, int index, View view);

    /**
     * When true, onCreateOptionsMenu inflates no menu, so no send, attach or camera items appear.
     */
    protected boolean skipMenu;

    /**
     * attachmentList holds attachments that loadAttachment put in or that were restored from saved
     * state, and getAttachmentsListFromMap builds the send list from it.
     * attachmentListTobeUploaded holds name-only placeholders for files queued in
     * checkAndAddAttachments. Both are keyed by the row index stored as the row view's tag.
     */
    protected HashMap<Integer, ASAPAttachmentUploadResponse> attachmentList = new HashMap<>();
    protected HashMap<Integer, ASAPAttachmentUploadResponse> attachmentListTobeUploaded = new HashMap<>();


    /**
     * Both indices are reset to attachmentList.size() in loadAttachment; tobeUploadAttachmentIndex
     * is then incremented once per queued file so every new row gets a fresh key.
     */
    protected int uploadAttachmentIndex = 0;
    protected int tobeUploadAttachmentIndex = 0;
    public LinearLayout attachmentsLinearLayout;
    /**
     * Incremented for each queued file and decremented when a queued row is removed; any nonzero
     * value blocks sendAction.
     */
    protected int attachmentCount = 0;
    /**
     * Read only when the menu is created; when true, the send and attach items are hidden.
     */
    public boolean isdataloading;


    /**
     * Hook called after every add or remove of an attachment row; empty here, so subclasses can
     * override it to react to changes.
     */
    protected void attachmentListModified(){

    }

    protected void checkAndAddAttachments(final AttachmentInfo attachmentInfo) {
        // Without the container there is nowhere to show the row, so the file is dropped silently.
        if(attachmentsLinearLayout == null){
            return;
        }
        // Inflating and adding views must happen on the UI thread; when already on it, as from
        // AttachmentLoadTask.onPostExecute, runOnUiThread runs the block at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Bytes are divided by 1,000,000, so the limit is decimal megabytes: 19,999,999
                // bytes gives 19.999999 and is accepted, while 25,000,000 bytes gives 25.0 and
                // shows the size error toast.
                double filesize = ((double) attachmentInfo.size) / 1000000.0;

                if (filesize < 20) {

                    final View holder = getLayoutInflater().inflate(R.layout.layout_upload_attachment_holder, attachmentsLinearLayout, false);

                    TextView audits_name = holder.findViewById(R.id.desk_Sdk_attachment_name);
                    ImageView desk_sdk_file_icon = holder.findViewById(R.id.desk_sdk_file_icon);
                    TextView desk_sdk_file_size = holder.findViewById(R.id.desk_sdk_file_size);
                    ProgressBar desk_sdk_upload_progress = holder.findViewById(R.id.desk_sdk_upload_progress);
                    desk_sdk_upload_progress.setVisibility(View.VISIBLE);
                    ImageView desk_sdk_remove_file = holder.findViewById(R.id.desk_sdk_remove_file);

                    desk_sdk_file_icon.setImageResource(DeskCommonUtil.getAttachmentResource(attachmentInfo.name));
                    audits_name.setText(attachmentInfo.name);
                    desk_sdk_file_size.setText(DeskCommonUtil.readableFileSize(attachmentInfo.size));
                    // The tag is the current tobeUploadAttachmentIndex, captured before the
                    // counter is incremented below, so it matches the key used for this row's
                    // placeholder.
                    holder.setTag(tobeUploadAttachmentIndex);

                    desk_sdk_remove_file.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {

                            DeskCommonUtil.getAlertDialog(DeskAddEditBaseActivity.this, getString(R.string.DeskPortal_Label_delete_attachment_alert_msg), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The holder's tag carries the attachment index
                                    if (attachmentList.get(holder.getTag()) != null) {
                                        attachmentList.remove(holder.getTag());
                                    } else {
                                        attachmentListTobeUploaded.remove(holder.getTag());
                                        attachmentCount--;
                                    }


                                    attachmentsLinearLayout.removeView(holder);
                                    attachmentListModified();

                                }
                            }).create().show();

                        }
                    });

                    // Counted before the upload starts, so sending stays blocked while this file
                    // is queued.
                    attachmentCount++;

                    // The placeholder carries only the name; no id or size is set here.
                    ASAPAttachmentUploadResponse upload = new ASAPAttachmentUploadResponse();
                    upload.setName(attachmentInfo.name);
                    attachmentListTobeUploaded.put(tobeUploadAttachmentIndex, upload);
                    attachmentsLinearLayout.addView(holder);
                    attachmentListModified();
                    // The index is passed before the increment below, so the subclass gets the
                    // same value as the row tag and the placeholder key.
                    uploadAttachments(attachmentInfo.mimeType, attachmentInfo.name, attachmentInfo.uri, holder, tobeUploadAttachmentIndex, holder);
                    tobeUploadAttachmentIndex++;

                } else {
                    Toast.makeText(DeskAddEditBaseActivity.this, getLocalisedString(R.string.DeskPortal_Errormsg_upload_attachment_size), Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Copies id, name and size of each entry in attachmentList, in the map's iteration order, into
     * ASAPAttachment objects, then clears the map. A second call without new entries therefore
     * returns an empty list.
     */
    protected List<ASAPAttachment> getAttachmentsListFromMap() {

        List<ASAPAttachment> attachments = new ArrayList<>();
        for (Integer index : attachmentList.keySet()) {
            ASAPAttachmentUploadResponse upload = attachmentList.get(index);
            ASAPAttachment attachment = new ASAPAttachment();
            attachment.setId(upload.getId());
            attachment.setName(upload.getName());
            attachment.setSize(upload.getSize());
            attachments.add(attachment);
        }

        attachmentList.clear();
        return attachments;

    }

    /**
     * Replaces all rows with the given attachments and registers each one in attachmentList under
     * its list position. For example, three attachments get keys 0, 1 and 2, and both indices
     * become 3, so the next queued file is keyed 3. An empty list only clears the rows.
     */
    protected void loadAttachment(List<ASAPAttachment> attachments) {
        if(attachmentsLinearLayout == null){
            return;
        }
        attachmentsLinearLayout.removeAllViews();
        if (attachments.size() > 0) {
            LayoutInflater from = LayoutInflater.from(this);
            for (int i = 0; i < attachments.size(); i++) {
                final ASAPAttachment attachment = attachments.get(i);
                final View holder = from.inflate(R.layout.layout_upload_attachment_holder, attachmentsLinearLayout, false);
                attachmentsLinearLayout.addView(holder);
                TextView desk_Sdk_attachment_name = holder.findViewById(R.id.desk_Sdk_attachment_name);
                ImageView desk_sdk_file_icon = holder.findViewById(R.id.desk_sdk_file_icon);
                TextView desk_sdk_file_size = holder.findViewById(R.id.desk_sdk_file_size);
                ImageView desk_sdk_remove_file = holder.findViewById(R.id.desk_sdk_remove_file);

                // Here the tag goes on the remove button, not on the row, and the click handler
                // reads it back from the clicked view to find the map key.
                desk_sdk_remove_file.setTag(i);

                desk_Sdk_attachment_name.setText(attachment.getName());
                desk_sdk_file_icon.setImageResource(DeskCommonUtil.getAttachmentResource(attachment.getName()));
                desk_sdk_file_size.setText(DeskCommonUtil.readableFileSize(Long.valueOf(attachment.getSize())));
                // Round-trips through JSON with gson to turn an ASAPAttachment into an
                // ASAPAttachmentUploadResponse; Gson copies fields whose names match.
                String json = gson.toJson(attachment);
                ASAPAttachmentUploadResponse values = gson.fromJson(json, ASAPAttachmentUploadResponse.class);

                attachmentList.put(i, values);

                desk_sdk_remove_file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        DeskCommonUtil.getAlertDialog(DeskAddEditBaseActivity.this, getString(R.string.DeskPortal_Label_delete_attachment_alert_msg), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes only from attachmentList; attachmentCount is left as is
                                // because these rows were never counted.
                                attachmentList.remove(view.getTag());

                                attachmentsLinearLayout.removeView(holder);
                                attachmentListModified();

                            }
                        }).create().show();
                    }
                });

            }

            attachmentListModified();

        }
        // Runs even when the list is empty, so both indices always follow the current size of
        // attachmentList.
        uploadAttachmentIndex = attachmentList.size();
        tobeUploadAttachmentIndex = attachmentList.size();
    }

    /**
     * Empty hook left for subclasses to override.
     */
    protected void onWebPageFinished() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only attachmentList, camUri and currentCameraPath are saved. camUri is written as a
        // string only when non-null, since Uri itself is not put in the bundle here.
        outState.putSerializable("attachmentList", attachmentList);
        if(camUri != null)
            outState.putString("camUri", camUri.toString());
        outState.putString("currentCameraPath", currentCameraPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the three values saved in onSaveInstanceState; this class never calls it itself, so
     * subclasses must call it with a non-null bundle. camUri is parsed only when a non-empty
     * string was saved.
     */
    protected void saveFromInstanceState(Bundle savedInstanceState){
        attachmentList = (HashMap<Integer, ASAPAttachmentUploadResponse>) savedInstanceState.getSerializable("attachmentList");
        currentCameraPath = savedInstanceState.getString("currentCameraPath");
        if(!TextUtils.isEmpty(savedInstanceState.getString("camUri"))) {
            camUri = Uri.parse(savedInstanceState.getString("camUri"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result is checked only for a non-null intent, not for resultCode. Reading the
        // picked files runs off the UI thread in AttachmentLoadTask.
        if ((requestCode == FILE_CHOOSE_REQUEST) && (data != null)) {
            new AttachmentLoadTask(this,data).execute();
        }else if( (requestCode == CAMERA_REQUEST) && (camUri != null) && (resultCode == RESULT_OK) ){
            AttachmentInfo attachmentInfo = null;
            // The photo was written to the temp file from onCameraPermissionSuccess; if it does
            // not exist, attachmentInfo stays null and the general error toast is shown.
            File file = new File(currentCameraPath);
            if (file.exists()) {
                attachmentInfo = new AttachmentInfo();
                // The upload URI is the FileProvider URI given to the camera, while the name and
                // size come from the file on disk.
                attachmentInfo.uri = camUri;
                attachmentInfo.name = file.getName();
                attachmentInfo.size = file.length();
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                if (extension != null) {
                    attachmentInfo.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
            }
            if(attachmentInfo!=null) {
                checkAndAddAttachments(attachmentInfo);
            }else{
                Toast.makeText(this, getLocalisedString(R.string.DeskPortal_Errormsg_upload_attachment_general), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if(skipMenu){
            return super.onCreateOptionsMenu(menu);
        }else {
            getMenuInflater().inflate(R.menu.activity_desk_base_reply, menu);
            MenuItem item = menu.findItem(R.id.desk_send_newticket);

            MenuItem fileChooser = menu.findItem(R.id.attach);

            // Below API 21 the attach and send icons are built with ActionIconBuilder and tinted
            // with the theme's textColorPrimaryInverse. From API 21 on, the icons from the menu
            // resource are used as they are.
            if (Build.VERSION.SDK_INT < 21) {
                TypedValue outValue = new TypedValue();
                TypedArray arr =
                        obtainStyledAttributes(outValue.data, new int[]{
                                android.R.attr.textColorPrimaryInverse});
                int primaryInverse = arr.getColor(0, 0);

                ActionIconBuilder iconBuilder = ActionIconBuilder.with(this);
                iconBuilder.color = primaryInverse;
                iconBuilder.icon = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_action_attach);
                fileChooser.setIcon(iconBuilder.build().getDrawable());

                iconBuilder = ActionIconBuilder.with(this);
                iconBuilder.color = primaryInverse;
                iconBuilder.icon = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_action_send);
                item.setIcon(iconBuilder.build().getDrawable());
                // Recycles the TypedArray once the color has been read and both icons are built.
                arr.recycle();

            }
            // Hides sending and attaching while data is loading; the items come back only when the
            // menu is created again.
            if (isdataloading) {
                item.setVisible(false);
                fileChooser.setVisible(false);
            }
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        PackageManager packageManager = this.getPackageManager();

        // Hides the camera item on devices without a camera feature and on API 18 and below.
        if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) || Build.VERSION.SDK_INT <= 18){
            MenuItem camera = menu.findItem(R.id.open_camera);
            camera.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Home is consumed here; every other item falls through to super after being handled.
            return true;
        }else if(item.getItemId() == R.id.desk_ticket_attach_newfiles) {
            openFileChooser(item);
        }else if(item.getItemId() == R.id.desk_send_newticket) {
            // Sending is refused while any queued file is still counted in attachmentCount.
            if(attachmentCount == 0) {
                sendAction();
            }else{
                Toast.makeText(this, R.string.DeskPortal_Toastmsg_yet_to_upload_attachments, Toast.LENGTH_SHORT).show();
            }

        } else if (item.getItemId() == R.id.open_camera) {
            openCamera(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Opens a chooser for openable content of any MIME type; from API 18, several files can be
        // picked and arrive as ClipData.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (Build.VERSION.SDK_INT >= 18) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, FILE_CHOOSE_REQUEST);
    }

    @Override
    protected void onCameraPermissionSuccess() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // File.createTempFile adds a unique part between prefix and suffix, so the name looks
            // like JPEG_<timestamp>_<unique>.jpg inside the app's external pictures directory.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            photoFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDirectory      /* directory */
            );
            // Stored before the camera starts because onActivityResult needs the path to check
            // that the photo exists and read its size.
            currentCameraPath = photoFile.getAbsolutePath();
        } catch (IOException e) {
            photoFile = null;
        }
        if(photoFile != null) {
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared in the app manifest or getUriForFile throws.
            camUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, camUri);
            try {
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }catch (ActivityNotFoundException anf){
                Toast.makeText(this, R.string.DeskPortal_Errormsg_no_apps_found, Toast.LENGTH_SHORT).show();
            }catch (SecurityException se){
                // A SecurityException on launch sends the flow back to request the camera
                // permission.
                requestForCamera();
            }
        }else{
            // Failure to create the temp file shows the same toast as having no camera app.
            Toast.makeText(this, R.string.DeskPortal_Errormsg_no_apps_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads name, size and MIME type of every picked URI off the UI thread while a modal progress
     * dialog is shown, then queues each result through checkAndAddAttachments on the UI thread.
     */
    protected final class AttachmentLoadTask extends AsyncTask<Void,Void,Object>{

        Context context;
        Intent intent ;
        AlertDialog progressDialog;
        Uri uri ;

        public AttachmentLoadTask(Context context, Intent intent) {
            this.intent = intent;
            this.context = context;
            // The constructor sets uri to null, so doInBackground takes its URIs from the intent.
            this.uri = null;
        }

        @Override
        protected void onPreExecute() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View progressBar = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);
            // Not cancelable, so the user cannot interact with the screen until onPostExecute
            // dismisses it.
            builder.setCancelable(false);
            builder.setView(progressBar);
            progressDialog = builder.create();
            progressDialog.show();
        }

        /**
         * file: URIs are read straight from disk, with the MIME type guessed from the extension.
         * Other URIs use the ContentResolver for the type and query the display name and size from
         * the first row.
         */
        private AttachmentInfo loadAttachmentInfo(Uri uri) {
            AttachmentInfo info = new AttachmentInfo();
            info.uri = uri;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                info.name = file.getName();
                info.size = file.length();
                String url = Uri.fromFile(file).toString();
                String exp = MimeTypeMap.getFileExtensionFromUrl(url);
                if (exp != null) {
                    info.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(exp);
                }
            } else {
                ContentResolver contentResolver = getContentResolver();
                info.mimeType = contentResolver.getType(uri);
                String[] projection = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.ImageColumns.DATA};
                Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                cursor.moveToFirst();
                info.name = cursor.getString(nameIndex);
                info.size = cursor.getLong(sizeIndex);
                cursor.close();
            }
            return info;
        }

        @Override
        protected Object doInBackground(Void... params) {
            List<AttachmentInfo> attachmentInfoList = new ArrayList<>();
            Uri uri = this.uri;
            if ((uri == null)) {
                ClipData clipData = intent.getClipData();
                // Multiple picks arrive as ClipData and each item is loaded; a single pick arrives
                // as the intent's data URI. If neither is present, the list is empty and nothing
                // is added.
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uri = item.getUri();
                        AttachmentInfo attachmentInfo = loadAttachmentInfo(uri);
                        attachmentInfoList.add(attachmentInfo);
                    }
                } else {
                    uri = intent.getData();
                    if (uri != null) {
                        AttachmentInfo attachmentInfo = loadAttachmentInfo(uri);
                        attachmentInfoList.add(attachmentInfo);
                    }
                }
            } else {
                attachmentInfoList.add(loadAttachmentInfo(uri));
            }
            return attachmentInfoList;
        }

        @Override
        protected void onPostExecute(Object o) {
            AttachmentInfo attachmentInfo;
            // Each file is checked and queued on its own, so oversized files get a toast while the
            // rest are still added.
            for (AttachmentInfo attachmentInfo1 : (List<AttachmentInfo>) o) {
                attachmentInfo = attachmentInfo1;
                checkAndAddAttachments(attachmentInfo);
            }
            try
            {
                // Dismissed only if still showing; the IllegalArgumentException is caught and
                // ignored, and the reference is cleared either way.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            catch(IllegalArgumentException ex)
            {
                // Ignored: the dialog may no longer be attached to a window
            }
            finally {
                progressDialog = null;
            }
        }
    }
}
