/*
 * Builds an editable rich-text editor and checks both directions of its JavaScript bridge under
 * Robolectric. Calls into the page are read from the shadow WebView as the last loaded URL or
 * evaluated script. Calls from the page are made by invoking the object registered as "deskSDK"
 * directly, and each listener callback is recorded in order. The final check shows how reply turns
 * mention tags into text markers.
 */
package com.zoho.desk.richtexteditorjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.common.asap.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZDRichTextEditorTest {

    /**
     * Listener callbacks in the order they arrive, each prefixed with the callback's name.
     */
    private final List<String> events = new ArrayList<>();

    private ZDRichTextEditor newEditor() {
        Context context = ApplicationProvider.getApplicationContext();
        // isEditable set to true is what makes the page load end in contentEditable(true).
        ZDRichTextEditor editor = new ZDRichTextEditor(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isEditable, "true").build());
        // Only reply, atMentioned and onContentChanged record events; the other callbacks are not
        // exercised here.
        editor.setOnEditListener(new ZDEditorUtils.EditorListener() {
            public void reply(String content, boolean isForward) { events.add("reply:" + content); }
            public void editDraft(String content) { }
            public void saveDraft(String content) { }
            public void atMentioned(String atField) { events.add("at:" + atField); }
            public void onEnterKey() { }
            public void onContentChanged(String content) { events.add("changed:" + content); }
            public void validateThreadContent(String content) { }
        });
        return editor;
    }

    @Test
    public void pageLoadsContentAndTypedHtmlComesBackThroughTheBridge() throws Exception {
        ZDRichTextEditor editor = newEditor();
        ShadowWebView shadow = shadowOf(editor);
        editor.setThreadContent("<b>Hi</b>", true);
        assertEquals("file:///android_asset/editor.html", shadow.getLastLoadedUrl());
        try (InputStream page = editor.getContext().getAssets().open("editor.html")) {
            // The packaged page calls deskSDK.reply, the same name the bridge object is registered
            // under.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("deskSDK.reply("));
        }
        // The page never really loads under Robolectric, so its load-finished callback is called
        // by hand.
        shadow.getWebViewClient().onPageFinished(editor, "file:///android_asset/editor.html");
        assertEquals("javascript:contentEditable(true)", shadow.getLastEvaluatedJavascript());

        // getHtmlContent only asks the page for its HTML; any answer would come back through the
        // bridge, not as a return value.
        editor.getHtmlContent();
        assertEquals("javascript:getHtmlContent(true)", shadow.getLastEvaluatedJavascript());

        ZDRichTextEditor.TicketThreadJSInterface bridge = (ZDRichTextEditor.TicketThreadJSInterface) shadow.getJavascriptInterface("deskSDK");
        bridge.onContentChanged("<p>Hi @an</p>");
        bridge.atMention("an");
        // reply rewrites each desk tag by its type: the agent tag with id 42 becomes
        // zsu[@user:42]zsu, and the team tag with id 7 and name Support becomes
        // zsu[@team:7_Support]zsu; other markup stays as it is.
        bridge.reply("<p>Hi <desk id-attr=\"42\" name-attr=\"Ann\" type-attr=\"agent\">@Ann</desk> and "
                + "<desk id-attr=\"7\" name-attr=\"Support\" type-attr=\"team\">@Support</desk></p>", false);
        assertEquals(List.of("changed:<p>Hi @an</p>", "at:an", "reply:<p>Hi zsu[@user:42]zsu and zsu[@team:7_Support]zsu</p>"), events);
    }
}
