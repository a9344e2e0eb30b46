/*
 * Binds a chat message carrying a file attachment into a RecyclerView row, showing the file name,
 * size, extension, an optional comment and a round action button whose role depends on the message
 * status. For delivered or sent messages it compares the length of the file on disk with the
 * attachment size. From that it either offers a download, shows the progress of a running download
 * through FileDownloader, or hands the local file to the click listener. For sending or failed
 * messages it either follows an upload in progress through FileUploader or offers a resend.
 * Colours are set once in the constructor from the mine flag, while render runs again from
 * download, upload and click callbacks to redraw the row after its state changes.
 * boundAttachmentUrl is shared between render and the async download callbacks, so a recycled row
 * is not redrawn with stale data.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.CircularProgressView;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;
import com.zoho.livechat.android.ui.listener.FileUploadingListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.MarkDownUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.io.File;
import java.net.URLEncoder;

public class MessagesAttachmentViewHolder extends MessagesBaseViewHolder {

    private View dotView;
    private ImageView attachmentIcon;
    private LinearLayout attachmentParent;
    private TextView nameView, sizeView, extnView, commentView;
    private ImageView downloadIcon;
    private RelativeLayout downloadLayout, att_iconparent;
    private CircularProgressView downloadProgress;
    private MessagesItemClickListener listener;
    private RelativeLayout contentParentLayout;
    /**
     * URL of the attachment most recently bound by render; the download callbacks compare it with
     * the URL their closure captured and skip the redraw once the row shows another attachment.
     */
    private String boundAttachmentUrl;

    /**
     * Looks up every child view once and applies fonts and the colour scheme; mine selects the
     * operator colour attributes, otherwise the visitor attributes are used.
     */
    public MessagesAttachmentViewHolder(View view, boolean mine, MessagesItemClickListener listener) {
        super(view, mine);
        this.listener = listener;
        attachmentParent = view.findViewById(R.id.siq_msg_att_view);
        // Width comes from the base holder's message container width, height wraps the content.
        attachmentParent.setLayoutParams(new RelativeLayout.LayoutParams(getMessageContainerWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        attachmentIcon = (ImageView) view.findViewById(R.id.siq_att_icon);

        nameView = (TextView) view.findViewById(R.id.siq_att_name);
        nameView.setTypeface(DeviceConfig.getMediumFont());

        sizeView = (TextView) view.findViewById(R.id.siq_att_size);
        sizeView.setTypeface(DeviceConfig.getRegularFont());

        downloadLayout = (RelativeLayout) view.findViewById(R.id.siq_att_download_button);
        att_iconparent = view.findViewById(R.id.siq_att_icon_parent);
        downloadIcon = (ImageView) view.findViewById(R.id.siq_att_action_icon);
        downloadProgress = view.findViewById(R.id.siq_att_progressbar);

        contentParentLayout = view.findViewById(R.id.siq_fileparent);

        extnView = (TextView) view.findViewById(R.id.siq_att_file_ext);
        extnView.setTypeface(DeviceConfig.getRegularFont());

        dotView = view.findViewById(R.id.siq_att_file_dot_separator);

        commentView = view.findViewById(R.id.siq_att_comment);
        commentView.setTypeface(DeviceConfig.getRegularFont());
        commentView.setTextColor(ResourceUtil.getColorAttribute(commentView.getContext(), android.R.attr.textColorPrimary));

        if (mine) {
            nameView.setTextColor(ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_filename_textcolor_operator));
            sizeView.setTextColor(ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_filesize_textcolor_operator));
            extnView.setTextColor(ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_filetype_textcolor_operator));
            dotView.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_file_separatorcolor_operator)));
            downloadLayout.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(downloadLayout.getContext(), R.attr.siq_chat_file_actionicon_backgroundcolor_operator)));
            downloadIcon.setColorFilter(ResourceUtil.getColorAttribute(downloadIcon.getContext(), R.attr.siq_chat_file_actioniconcolor_operator));
            downloadProgress.setColor(ResourceUtil.getColorAttribute(downloadProgress.getContext(), R.attr.siq_chat_file_actioniconcolor_operator));
            attachmentIcon.setImageDrawable(LiveChatUtil.changeDrawableColor(attachmentIcon.getContext(), R.drawable.salesiq_message_file, ResourceUtil.getColorAttribute(attachmentIcon.getContext(), R.attr.siq_chat_file_actioniconcolor_operator)));
            att_iconparent.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(att_iconparent.getContext(), R.attr.siq_chat_file_actionicon_backgroundcolor_operator)));
            contentParentLayout.setBackgroundColor(ResourceUtil.getColorAttribute(contentParentLayout.getContext(), R.attr.siq_chat_message_backgroundcolor_operator));
            attachmentParent.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(attachmentParent.getContext(), R.attr.siq_chat_message_backgroundcolor_operator)));
            commentView.setBackgroundColor(ResourceUtil.getColorAttribute(commentView.getContext(), R.attr.siq_backgroundcolor));
        } else {
            nameView.setTextColor(ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_filename_textcolor_visitor));
            sizeView.setTextColor(ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_filesize_textcolor_visitor));
            extnView.setTextColor(ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_filetype_textcolor_visitor));
            dotView.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(nameView.getContext(), R.attr.siq_chat_file_separatorcolor_visitor)));
            downloadLayout.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(downloadLayout.getContext(), R.attr.siq_chat_file_actionicon_backgroundcolor_visitor)));
            downloadIcon.setColorFilter(ResourceUtil.getColorAttribute(downloadIcon.getContext(), R.attr.siq_chat_file_actioniconcolor_visitor));
            downloadProgress.setColor(ResourceUtil.getColorAttribute(downloadProgress.getContext(), R.attr.siq_chat_file_actioniconcolor_visitor));
            attachmentIcon.setImageDrawable(LiveChatUtil.changeDrawableColor(attachmentIcon.getContext(), R.drawable.salesiq_message_file, ResourceUtil.getColorAttribute(attachmentIcon.getContext(), R.attr.siq_chat_file_actioniconcolor_visitor)));
            att_iconparent.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(att_iconparent.getContext(), R.attr.siq_chat_file_actionicon_backgroundcolor_visitor)));
            // Unlike the other side, the visitor content background uses the accent colour rather
            // than a message background attribute.
            contentParentLayout.setBackgroundColor(ResourceUtil.fetchAccentColor(contentParentLayout.getContext()));
            attachmentParent.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(attachmentParent.getContext(), R.attr.siq_chat_message_backgroundcolor_visitor)));
            commentView.setBackgroundColor(ResourceUtil.getColorAttribute(commentView.getContext(), R.attr.siq_backgroundcolor));
        }
    }

    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean is_last_message) {
        // The base holder renders the shared parts of the row before the attachment-specific views
        // are set.
        super.render(chat, message, is_last_message);

        // Hidden on every bind because rows are recycled; it is shown again only for delivered or
        // sent messages whose comment is non-null.
        commentView.setVisibility(View.GONE);

        final SalesIQMessageAttachment meta = message.getAttachmentInfo();
        // Stored before any listener is registered, so callbacks created below can tell whether
        // this row still shows the same attachment.
        boundAttachmentUrl = meta.getUrl();

        nameView.setText(meta.getfName());
        // The numeric size is turned into a string by concatenation because the display helper
        // takes a string.
        sizeView.setText(LiveChatUtil.getDisplayFileSize(meta.getSize() + ""));
        extnView.setText(getFileExtension(extnView.getContext(), meta.getfName()));

        // Only these four statuses touch the action views; any other status leaves the button,
        // icon and click handlers as an earlier bind set them.
        if (message.getStatus() == ZohoLDContract.MSGSTATUS.DELIVERED.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.SENT.value()) {
            if (meta.getComment() != null) {
                commentView.setVisibility(View.VISIBLE);
                // The stored comment is HTML-unescaped first, then formatted as markdown by
                // formatText.
                commentView.setText(formatText(commentView.getContext(), LiveChatUtil.unescapeHtml(meta.getComment())));
            }

            // The local file name is built from the file name and the message send time. The same
            // name is passed to downloadFile below, so a finished download is found here on the
            // next render.
            File file = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()));
            // A missing file has length 0, so it also falls into the download case; e.g. size 2048
            // with a partial file of 1000 bytes shows the download UI, while 2048 bytes on disk
            // shows the open-file state.
            if (file.length() < meta.getSize()) {

                // The built URL is the key used for both the isAlreadyDownloading check and the
                // listener registration.
                final String url = getUri(chat, meta);
                downloadLayout.setVisibility(View.VISIBLE);
                // In the download states taps go to downloadLayout, so any cancel or resend
                // handler left on the icon by an earlier upload bind is removed.
                downloadIcon.setOnClickListener(null);
                downloadIcon.setClickable(false);
                att_iconparent.setVisibility(View.GONE);
                // A download for this URL is running: the cancel icon and the progress view are
                // shown, and the view is indeterminate until the first progress update arrives.
                if (FileDownloader.getInstance().isAlreadyDownloading(url)) {
                    downloadIcon.setImageResource(R.drawable.salesiq_vector_cancel_light);
                    downloadProgress.setVisibility(View.VISIBLE);
                    if (!downloadProgress.isIndeterminate()) {
                        downloadProgress.setIndeterminate(true);
                    }

                    // On failure or completion the whole row is rendered again, so the branch is
                    // picked afresh from the file length on disk and the downloader state.
                    FileDownloader.getInstance().setListener(url, new FileDownloadingListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadFailed() {
                            // The cast assumes the row's context is a ChatActivity; the liveness
                            // check avoids touching views of a finished screen.
                            ChatActivity context = (ChatActivity) itemView.getContext();
                            if (context != null && LiveChatUtil.isActivityLive(context)) {
                                // Skips the redraw when the holder is no longer in the adapter or
                                // has been rebound to a different attachment URL.
                                if (getAdapterPosition() != RecyclerView.NO_POSITION && TextUtils.equals(boundAttachmentUrl, meta.getUrl())) {
                                    render(chat, message, is_last_message);
                                }
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            ChatActivity context = (ChatActivity) itemView.getContext();
                            if (context != null && LiveChatUtil.isActivityLive(context)) {
                                if (getAdapterPosition() != RecyclerView.NO_POSITION && TextUtils.equals(boundAttachmentUrl, meta.getUrl())) {
                                    render(chat, message, is_last_message);
                                }
                            }
                        }

                        @Override
                        public void onProgressUpdate(int downloaded, int total) {
                            ChatActivity context = (ChatActivity) itemView.getContext();
                            if (context != null && LiveChatUtil.isActivityLive(context)) {
                                // Progress updates only check the adapter position, not the bound
                                // URL.
                                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    // The first progress update stops the spinning animation and
                                    // switches to determinate mode; later updates only set the
                                    // value.
                                    if (downloadProgress.isIndeterminate()) {
                                        downloadProgress.stopAnimation();
                                        downloadProgress.setIndeterminate(false);
                                    }
                                    // Only the downloaded count is passed; total is not used here.
                                    downloadProgress.setProgress(downloaded);
                                }
                            }
                        }
                    });

                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling removes the URL from the downloader and redraws, so the
                            // row shows whatever state the downloader now reports.
                            FileDownloader.getInstance().remove(url);
                            render(chat, message, is_last_message);
                        }
                    });
                    // While a download runs, taps on the message body do nothing.
                    contentParentLayout.setOnClickListener(null);
                } else {
                    // No download is running: show the download arrow and hide the progress view.
                    downloadIcon.setImageResource(R.drawable.salesiq_download_arrow);
                    downloadProgress.setVisibility(View.GONE);
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the download under the same file name that the disk lookup
                            // uses, with the expected size and no listener; render then attaches
                            // the progress listener.
                            FileDownloader.getInstance().downloadFile(url, ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()), meta.getSize(), null);
                            // The icon switches to cancel at once, before the re-render reads the
                            // downloader state.
                            downloadIcon.setImageResource(R.drawable.salesiq_vector_cancel_light);
                            render(chat, message, is_last_message);
                        }
                    });
                    // Tapping the message body starts the download just as the button does.
                    contentParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileDownloader.getInstance().downloadFile(url, ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()), meta.getSize(), null);
                            downloadIcon.setImageResource(R.drawable.salesiq_vector_cancel_light);
                            render(chat, message, is_last_message);
                        }
                    });
                }
            } else {
                // The full file is on disk: the action button is hidden and the file icon is shown
                // in its place.
                downloadLayout.setVisibility(View.GONE);
                att_iconparent.setVisibility(View.VISIBLE);
                downloadIcon.setImageDrawable(downloadIcon.getContext().getResources().getDrawable(R.drawable.salesiq_fileicon));
                // Opens the local file through the item click listener; with a null listener the
                // tap is ignored.
                contentParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFileClick(file);
                        }
                    }
                });
            }

        } else if (message.getStatus() == ZohoLDContract.MSGSTATUS.SENDING.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value()) {
            // Clears handlers left by the download branches so a recycled row cannot start a
            // download for an outgoing message.
            contentParentLayout.setOnClickListener(null);
            downloadLayout.setOnClickListener(null);
            downloadLayout.setVisibility(View.VISIBLE);
            att_iconparent.setVisibility(View.GONE);
            // A failed message always gets the resend state, even if the uploader still tracks its
            // URL. Only a sending message that the uploader reports as active shows progress.
            if (message.getStatus() != ZohoLDContract.MSGSTATUS.FAILURE.value() && FileUploader.getInstance().isAlreadyUploading(meta.getUrl())) {
                downloadIcon.setImageResource(R.drawable.salesiq_vector_cancel_light);
                downloadProgress.setVisibility(View.VISIBLE);
                att_iconparent.setVisibility(View.GONE);
                if (!downloadProgress.isIndeterminate()) {
                    downloadProgress.setIndeterminate(true);
                }

                // Registers for progress on this message's upload, keyed by the attachment URL.
                FileUploader.getInstance().setListener(message, meta.getUrl(), new FileUploadingListener() {

                    @Override
                    public void onProgressUpdate(int downloaded, int total) {
                        ChatActivity context = (ChatActivity) itemView.getContext();
                        if (context != null && LiveChatUtil.isActivityLive(context)) {
                            // As with downloads, only the adapter position is checked before the
                            // progress view is updated.
                            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                if (downloadProgress.isIndeterminate()) {
                                    downloadProgress.stopAnimation();
                                    downloadProgress.setIndeterminate(false);
                                }
                                downloadProgress.setProgress(downloaded);
                            }
                        }
                    }
                });

                // Here cancel is handled on the icon rather than on downloadLayout, which was
                // cleared above.
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUploader.getInstance().remove(meta.getUrl());
                        // After removal from the uploader the row is drawn again, and with no
                        // active upload it falls into the resend state.
                        render(chat, message, is_last_message);
                    }
                });
            } else {
                // Resend state: shown for failed messages and for sending messages the uploader is
                // not tracking.
                downloadIcon.setImageResource(R.drawable.salesiq_vector_resend);
                downloadProgress.setVisibility(View.GONE);
                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend works only when the chat exists and is not closed; otherwise the
                        // tap does nothing.
                        if (chat != null && chat.getStatus() != ChatStatus.CLOSED) {
                            // The message is marked as sending and saved through CursorUtility. A
                            // local "refreshchat" broadcast carrying the chat id follows, and only
                            // then does the upload start again.
                            message.setStatus(ZohoLDContract.MSGSTATUS.SENDING.value());
                            CursorUtility.INSTANCE.syncMessage(v.getContext().getContentResolver(), message);
                            Intent intent = new Intent("receivelivechat");
                            intent.putExtra("message", "refreshchat");
                            intent.putExtra("chid", message.getChid());
                            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                            // The third argument is true when the file name starts with "log_".
                            FileUploader.getInstance().uploadFile(meta.getUrl(), message, meta.getfName().startsWith("log_"));

                        }
                    }
                });
            }
        }


    }

    /**
     * Builds the download address as service URL, screen name and "download.ls?". The query holds
     * fsize, the stored attachment url and the URL-encoded fName, then chid and visitorid when
     * present, and isconversation=true. E.g. size 2048 and name "a b.pdf" give
     * "fsize=2048&url=...&fName=a+b.pdf".
     */
    private String getUri(SalesIQChat chat, SalesIQMessageAttachment meta) {
        StringBuilder builder = new StringBuilder();
        builder.append(UrlUtil.getServiceUrl()).append("/").append(LiveChatUtil.getScreenName()).append("/").append("download.ls?");
        builder.append("fsize").append("=").append(meta.getSize());
        builder.append("&").append("url").append("=").append(meta.getUrl());
        try {
            String encodedName = URLEncoder.encode(meta.getfName(), "UTF-8");
            builder.append("&").append("fName").append("=").append(encodedName);
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        // chid and visitorid are appended only when the chat and the value are non-null, so a null
        // chat yields a URL without either.
        if (chat != null && chat.getChid() != null) {
            builder.append("&").append("chid").append("=").append(chat.getChid());
        }
        if (chat != null && chat.getVisitorid() != null) {
            builder.append("&").append("visitorid").append("=").append(chat.getVisitorid());
        }
        builder.append("&").append("isconversation").append("=true");
        return builder.toString();
    }

    /**
     * Returns the text after the last dot, or the default extension string when there is none.
     * E.g. "report.pdf" gives "pdf", while "readme", ".bashrc" (dot at index 0) and "notes."
     * (empty suffix) all give the default.
     */
    private String getFileExtension(Context context, String filename) {

        String extn = null;
        // A null file name throws here; the exception is logged and the default extension is used.
        try {
            extn = (filename.lastIndexOf(".") == -1 || filename.lastIndexOf(".") == 0) ? null : filename.substring(filename.lastIndexOf(".") + 1);
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }

        if (TextUtils.isEmpty(extn)) {
            extn = context.getString(R.string.livechat_messages_file_defaultextn);
        }
        return extn;
    }

    /**
     * Formats the attachment comment. Markdown is applied with the theme's link, quote and bullet
     * colours and the flag set to false, then the result goes to matchAndReplaceLine with a run of
     * ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String input) {

        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);

        SpannableStringBuilder formattedMessage = new SpannableStringBuilder(input);
        formattedMessage = MarkDownUtil.applyMarkDown(context, formattedMessage, linkColor, quoteColor, bulletColor, false);
        formattedMessage = MarkDownUtil.matchAndReplaceLine(formattedMessage, "__________");

        return formattedMessage;
    }


}
