/*
 * Base screen for writing or editing a reply or comment. It sets up a rich text editor, an
 * attachments list with a header, and a loader, and leaves the actual sending to subclasses
 * through checkAndSend. Sending takes two steps: sendAction asks the editor for its HTML, then the
 * editor's reply callback stores that HTML in contentText and calls checkAndSend on the UI thread.
 * Every edit is mirrored into typedContent, which is kept across activity recreation through the
 * saved-state bundle.
 */
package com.zoho.desk.asap.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.common.asap.base.R;
import com.zoho.desk.richtexteditorjava.ZDEditorUtils;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;

/**
 * Reply / comment screen: a rich text editor with attachments. Send asks the editor for its HTML
 * and hands it to {@link #checkAndSend()} in contentText.
 */
public abstract class AddEditReplyBaseActivity extends DeskAddEditBaseActivity {

    protected int conversationType;
    protected int eventType;
    protected int position;
    protected ZDRichTextEditor content;
    /**
     * The latest HTML reported by onContentChanged. It is null until the editor reports a change,
     * and it is saved and restored under the key "typedContent".
     */
    protected String typedContent;
    /**
     * Set only in the reply callback, just before checkAndSend runs. Subclasses should read the
     * content to send from this field, not from typedContent.
     */
    protected String contentText;
    protected TextView attachmentsHeader;
    protected View addLoader;

    protected abstract void checkAndSend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_reply);
        configureToolbar(findViewById(R.id.desk_toolbar));
        mDeskTitle = findViewById(R.id.desk_title);
        attachmentsLinearLayout = findViewById(R.id.deskTicketAttachmentLayout);
        attachmentsHeader = findViewById(R.id.desk_attachments_header);
        addLoader = findViewById(R.id.desk_add_loader);
        content = findViewById(R.id.desk_reply_editor);
        DeskCommonUtil.getInstance().setWebViewProps(this, content);
        content.setEditable(true);
        content.setOnEditListener(new ZDEditorUtils.EditorListener() {
            @Override
            public void reply(String html, boolean isForward) {
                // Both steps run through runOnUiThread, so contentText is set and checkAndSend
                // starts on the main thread, where views may be changed.
                runOnUiThread(() -> {
                    contentText = html;
                    checkAndSend();
                });
            }

            @Override
            public void editDraft(String html) {
            }

            @Override
            public void saveDraft(String html) {
            }

            @Override
            public void atMentioned(String atField) {
            }

            @Override
            public void onEnterKey() {
            }

            @Override
            public void onContentChanged(String html) {
                // Only this field is updated here. Nothing is sent until the user triggers
                // sendAction.
                typedContent = html;
            }

            @Override
            public void validateThreadContent(String html) {
            }
        });
        content.setOnPagefinishedListener(this::onWebPageFinished);
    }

    @Override
    public void sendAction() {
        // The return value, if any, is not used here. The HTML arrives later through the reply
        // callback registered in onCreate.
        content.getHtmlContent();
    }

    /**
     * Meant for subclasses to call once sending starts. It hides the keyboard first, then shows
     * the loader over the screen.
     */
    protected void hideKeyboardAndShowLoader() {
        checkAndHideKeyboard();
        addLoader.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachmentListModified() {
        // The count comes from the attachment rows in the layout. For example, with 3 rows the
        // scroll area and header are shown and the header text is formatted with 3. With 0 rows
        // both are hidden.
        int count = attachmentsLinearLayout.getChildCount();
        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        attachmentsHeader.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, count));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the latest typed HTML so that saveFromInstanceState can put it back after
        // recreation.
        outState.putString("typedContent", typedContent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void saveFromInstanceState(Bundle savedInstanceState) {
        super.saveFromInstanceState(savedInstanceState);
        // Yields null when nothing had been typed before the state was saved.
        typedContent = savedInstanceState.getString("typedContent");
    }
}
