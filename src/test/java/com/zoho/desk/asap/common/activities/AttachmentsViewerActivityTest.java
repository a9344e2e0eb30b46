/*
 * Robolectric test for the attachment viewer against a stub portal server. Before each test the
 * server is started, and the SDK and AttachmentFileHelper singletons are cleared so the download
 * path is built again. The test opens the viewer for a single article attachment, waits for the
 * open button, then checks the downloaded bytes on disk, that the image preview stays hidden for a
 * text file, and that tapping open starts an ACTION_VIEW intent.
 */
package com.zoho.desk.asap.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.common.utils.AttachmentFileHelper;
import com.zoho.desk.common.asap.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentsViewerActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private PortalServer server;

    @Before
    public void initDesk() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
        // The helper's cached instance is cleared so it is rebuilt with this test's context.
        ReflectionHelpers.setStaticField(AttachmentFileHelper.class, "instance", null);
        PortalTestSupport.initDesk(context);
    }

    @After
    public void reset() throws Exception {
        PortalTestSupport.resetSdk();
        server.reset();
    }

    @Test
    public void articleAttachmentIsDownloadedThroughTheApiAndOffered() throws Exception {
        // attachType 1 marks an article attachment; the JSON list names the single file to fetch
        // by id, name and size.
        Intent intent = new Intent(context, AttachmentsViewerActivity.class)
                .putExtra("attachId", "ka-1").putExtra("attachId2", "en").putExtra("attachType", 1)
                .putExtra("attachmentsList", "[{\"id\":\"kat-1\",\"name\":\"signup.txt\",\"size\":\"18\"}]");
        AttachmentsViewerActivity activity = Robolectric.buildActivity(AttachmentsViewerActivity.class, intent).setup().get();
        View open = activity.findViewById(R.id.desk_attachment_open);
        // The open button becomes visible only once the download has finished.
        PortalTestSupport.await(() -> open.isShown());

        // The helper builds the local path from the attachment id and file name, the same place
        // the viewer saved it.
        File file = new File(AttachmentFileHelper.getInstance(context).getAttachmentPath("kat-1", "signup.txt"));
        assertEquals("Sign up walkthrough", new String(Files.readAllBytes(file.toPath())));
        // A text file gets no image preview.
        assertEquals(View.GONE, activity.findViewById(R.id.desk_attachment_image).getVisibility());

        open.performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        // The file is offered through a content Uri, not the file path written above.
        assertTrue(viewer.getData().toString().startsWith("content://com.zoho.desk.supportez.provider/"));
    }
}
