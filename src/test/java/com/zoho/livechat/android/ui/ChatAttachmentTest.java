/*
 * Tests image attachments end to end in ChatActivity. An image is picked through the attach sheet
 * and uploaded to the test server, and its state is followed in row 0 of the message list. It is
 * then downloaded back once the local copy is gone and opened in the image viewer. pickImage sets
 * the fields chat, activity, list and picked, which the other helpers and both tests read, so it
 * must run first in each test.
 */
package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.LiveChatCoreTest;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ViewChatImagesActivity;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.adapters.OldImageAdapter;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatAttachmentTest extends ChatUiBase {

    SalesIQChat chat;
    ChatActivity activity;
    RecyclerView list;
    File picked;

    /** Picks an image through the attach option of an open chat; returns the preview's send button. */
    View pickImage() throws Exception {
        chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        activity = start(ChatActivity.class, new Intent().putExtra("chid", chat.getChid()));
        list = activity.findViewById(R.id.siq_chatmessagesrecylerview);
        // Read access to storage is granted up front so the pick does not stop at a permission
        // request.
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.siq_action_layout).performClick();
        // The attach options are in a dialog that shows only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = (RecyclerView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof RecyclerView);
        // The test takes the last option in the sheet as the image pick and clicks its clickable
        // child rather than the row.
        find(row(options, options.getAdapter().getItemCount() - 1), View::hasOnClickListeners).performClick();
        picked = new File(activity.getFilesDir(), "scan.png");
        // A real 40x30 PNG on disk gives the upload actual bytes, which are compared later with
        // the downloaded copy.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        // The result, pointing at the written file, is delivered to the intent the activity
        // started for result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The preview is the window added last, so its send button is looked up there.
        return windows.get(windows.size() - 1).findViewById(R.id.siq_imagepreview_send_layout);
    }

    View shown(int id) {
        // Row 0 of the message list, which these tests treat as the message just sent.
        return row(list, 0).findViewById(id);
    }

    void refresh() {
        // A "refreshchat" broadcast for this chat makes the open screen redraw its rows; it is
        // used after the local file has been deleted.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.getChid()));
    }

    boolean uploaded() {
        // A file message appears on the server with the file name as its text.
        return server.messagesOf(chat.getConvID()).stream().anyMatch(m -> m.get("text").getAsString().equals("scan.png"));
    }

    @Test
    public void pickedImageIsUploadedShownDownloadedBackAndOpenedFullScreen() throws Exception {
        pickImage().performClick();
        // The progress bar must already be visible right after the click, before the upload has
        // finished.
        assertEquals(View.VISIBLE, shown(R.id.siq_img_progressbar).getVisibility());
        await(this::uploaded);
        await(() -> shown(R.id.siq_img_progressbar).getVisibility() == View.GONE && "Sent".equals(((TextView) shown(R.id.siq_msg_state_textview)).getText().toString()));
        // The local copy is found by a name built from the file name and the message's send time.
        // Deleting it and refreshing turns the row into a blurred placeholder, and tapping it
        // downloads the file again.
        File sent = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName("scan.png", LiveChatUtil.getLastMessage(chat.getChid()).getStime()));
        sent.delete();
        refresh();
        await(() -> shown(R.id.siq_msg_att_img_blur).getVisibility() == View.VISIBLE);
        shown(R.id.siq_imageparent).performClick();
        await(() -> shown(R.id.siq_msg_att_img_blur).getVisibility() == View.GONE);
        // Equal bytes show that the downloaded file matches the one picked.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(sent.toPath()));

        shown(R.id.siq_imageparent).performClick();
        // The second tap only records the viewer intent, so the test starts ViewChatImagesActivity
        // from it.
        ViewChatImagesActivity viewer = start(ViewChatImagesActivity.class, shadowOf(activity).getNextStartedActivity());
        await(() -> ((ImageView) viewer.findViewById(R.id.imageview_viewpager)).getDrawable() != null);
        // An adapter built for the same message id must give its first page the file name as the
        // "fname" argument.
        OldImageAdapter pages = new OldImageAdapter(viewer.getSupportFragmentManager(), viewer, new ArrayList<>(List.of(LiveChatUtil.getLastMessage(chat.getChid()).getID())), null);
        assertEquals("scan.png", pages.getItem(0).getArguments().getString("fname"));
    }

    @Test
    public void failedUploadShowsTheRetryStateAndRetryUploads() throws Exception {
        View send = pickImage();
        // With the server stopped the upload fails; after the restart, the retry icon in the row
        // uploads again and the failed mark goes away.
        server.stop();
        send.performClick();
        await(() -> shown(R.id.siq_message_status_failed).getVisibility() == View.VISIBLE);
        server.start();
        shown(R.id.siq_imgactionimage).performClick();
        await(this::uploaded);
        await(() -> shown(R.id.siq_message_status_failed).getVisibility() == View.GONE);
    }
}
