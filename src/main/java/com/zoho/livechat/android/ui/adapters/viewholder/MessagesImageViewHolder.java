/*
 * Renders image and video attachment bubbles and drives their download and upload controls. render
 * resets the views and sizes the content box. It then branches on the message status: delivered or
 * sent messages show the local file once it is complete, or a blurred preview with a download or
 * cancel control through FileDownloader, and sending or failed messages show the local file with
 * upload progress through FileUploader or a resend control. Download and upload callbacks and
 * click handlers call render again to redraw, and boundAttachmentUrl lets a late download callback
 * tell whether this recycled holder still shows the same attachment. getUri builds the download
 * address, and formatText styles the caption.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.MessageTypes;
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
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class MessagesImageViewHolder extends MessagesBaseViewHolder {

    private LinearLayout imageViewParent;
    private CardView bgCardView;
    private ImageView imageView;
    private View blurView;
    private RelativeLayout centerLayout;
    private CircularProgressView downloadProgressView;
    private ImageView actionIconView;
    public RelativeLayout actionLayout;
    private RelativeLayout contentParentLayout;
    private TextView commentView;
    private RelativeLayout attachmentDetailParent;
    private ImageView attachmentIcon;
    private TextView attachmentDetailTextView;
    /**
     * The URL of the attachment bound by the latest render. Download callbacks compare it with
     * their own attachment's URL so that they do not redraw a holder that has been recycled for
     * another message.
     */
    private String boundAttachmentUrl;
    /**
     * These options are passed to every ImageLoader.displayImage call made by this holder.
     */
    private DisplayImageOptions options;
    private MessagesItemClickListener itemClickListener;

    public MessagesImageViewHolder(View v, boolean isOperator, DisplayImageOptions options, MessagesItemClickListener itemClickListener) {
        super(v, isOperator);
        this.options = options;
        this.itemClickListener = itemClickListener;
        imageViewParent = itemView.findViewById(R.id.siq_msg_img_view);
        // The bubble is as wide as the message container, and its height wraps the content.
        imageViewParent.setLayoutParams((new RelativeLayout.LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)));
        bgCardView = v.findViewById(R.id.siq_bg_card_view);
        contentParentLayout = v.findViewById(R.id.siq_imageparent);
        imageView = v.findViewById(R.id.siq_msg_att_img);
        blurView = v.findViewById(R.id.siq_msg_att_img_blur);
        centerLayout = v.findViewById(R.id.siq_msg_att_img_middleview);
        actionLayout = v.findViewById(R.id.siq_imgactionview);
        downloadProgressView = v.findViewById(R.id.siq_img_progressbar);
        downloadProgressView.setMaxProgress(20.0F);
        actionIconView = v.findViewById(R.id.siq_imgactionimage);
        // Operator and visitor bubbles take different theme colours for the card border, the
        // action icon and the progress ring.
        if(isOperator) {
            bgCardView.setCardBackgroundColor(ResourceUtil.getColorAttribute(bgCardView.getContext(), R.attr.siq_chat_image_bordercolor_operator));
            actionIconView.setColorFilter(ResourceUtil.getColorAttribute(bgCardView.getContext(), R.attr.siq_chat_image_actioniconcolor_operator));
            downloadProgressView.setColor(ResourceUtil.getColorAttribute(bgCardView.getContext(), R.attr.siq_chat_image_actioniconcolor_operator));
        } else {
            bgCardView.setCardBackgroundColor(ResourceUtil.getColorAttribute(bgCardView.getContext(), R.attr.siq_chat_image_bordercolor_visitor));
            actionIconView.setColorFilter(ResourceUtil.getColorAttribute(bgCardView.getContext(), R.attr.siq_chat_image_actioniconcolor_visitor));
            downloadProgressView.setColor(ResourceUtil.getColorAttribute(bgCardView.getContext(), R.attr.siq_chat_image_actioniconcolor_visitor));
        }
        commentView = v.findViewById(R.id.siq_img_comment);
        commentView.setTypeface(DeviceConfig.getRegularFont());
        commentView.setTextColor(ResourceUtil.getColorAttribute(commentView.getContext(), android.R.attr.textColorPrimary));
        attachmentDetailParent = v.findViewById(R.id.siq_attachment_detail_parent);
        // SRC_ATOP recolours the background drawable while keeping its shape.
        attachmentDetailParent.getBackground().setColorFilter(ResourceUtil.getColorAttribute(attachmentDetailParent.getContext(), R.attr.siq_chat_attachment_detail_backgroundcolor), PorterDuff.Mode.SRC_ATOP);
        attachmentIcon = v.findViewById(R.id.siq_attachment_icon);
        attachmentIcon.setColorFilter(Color.WHITE);
        attachmentDetailTextView = v.findViewById(R.id.siq_attachment_detail_text);
        attachmentDetailTextView.setTextColor(ResourceUtil.getColorAttribute(attachmentDetailTextView.getContext(), R.attr.siq_chat_attachment_detail_textcolor));
        attachmentDetailTextView.setTypeface(DeviceConfig.getRegularFont());
    }

    @Override
    public void render(final SalesIQChat chat, final SalesIQMessage message, final boolean is_last_message) {
        super.render(chat, message, is_last_message);

        // Every optional view is hidden and the action icon's listener is cleared first, because
        // the holder is recycled; each branch below turns back on only what its state needs.
        commentView.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
        downloadProgressView.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        actionIconView.setOnClickListener(null);
        actionIconView.setClickable(false);

        // The height is 70 percent of the container width, computed in integers with the multiply
        // done first. For example, a width of 601 px gives 42070 / 100 = 420 px.
        int height = getMessageContainerWidth() * 70 / 100;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        contentParentLayout.setLayoutParams(params);
        final SalesIQMessageAttachment meta = message.getAttachmentInfo();
        // The URL is recorded before any download listener is registered, so callbacks compare
        // against this bind.
        boundAttachmentUrl = meta.getUrl();
        // message type 38 is a video, 3 an image
        if (message.getMtype() == MessageTypes.ATT_VIDEO) {
            attachmentIcon.setImageDrawable(attachmentIcon.getContext().getResources().getDrawable(R.drawable.salesiq_vector_video));
        } else if (message.getMtype() == MessageTypes.ATTIMAGE) {
            attachmentIcon.setImageDrawable(attachmentIcon.getContext().getResources().getDrawable(R.drawable.salesiq_vector_image));
        }
        // The size is turned into a string before formatting. For a complete local video it is
        // replaced below by the duration.
        attachmentDetailTextView.setText(LiveChatUtil.getDisplayFileSize(meta.getSize() + ""));
        // Delivered or sent messages look up their local file by stime, while sending or failed
        // ones use ctime; both use getFileName(fName, time).
        if (message.getStatus() == ZohoLDContract.MSGSTATUS.DELIVERED.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.SENT.value()) {
            if (meta.getComment() != null) {
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(formatText(commentView.getContext(), LiveChatUtil.unescapeHtml(meta.getComment())));
            }
            File imgFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()));
            // The file counts as complete only when its length is at least the declared size.
            // File.length() is 0 for a file that does not exist, so a missing file or a partial
            // one, for example 1024 of 2048 bytes, goes to the download branch.
            if (imgFile.length() >= meta.getSize()) {
                if (message != null && message.getMtype() == MessageTypes.ATT_VIDEO) {
                    centerLayout.setVisibility(View.VISIBLE);
                    actionIconView.setImageResource(R.drawable.salesiq_vector_play);
                    actionIconView.setPadding(0, 0, 0, 0);
                    // The frame at time 0 becomes the thumbnail. The finally block releases the
                    // retriever even if setDataSource throws, though that exception still
                    // propagates out of render.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(imageView.getContext(), Uri.fromFile(imgFile));
                        Bitmap bit = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                        imageView.setImageBitmap(bit);
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            LiveChatUtil.log(e);
                        }
                    }
                    try {
                        // If the duration cannot be read, the error is logged and the size text
                        // stays.
                        attachmentDetailTextView.setText(LiveChatUtil.getMediaDuration(imgFile) + "");
                    } catch (Exception e) {
                        LiveChatUtil.log(e);
                    }
                }

                ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(imgFile), imageView, options);
                // A tap on the content opens a video file through onFileClick and passes an image
                // message to onImageClick. Nothing happens when no listener was given.
                contentParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            Rect viewRect = new Rect();
                            contentParentLayout.getGlobalVisibleRect(viewRect);
                            if (message != null && message.getMtype() == MessageTypes.ATT_VIDEO) {
                                File imgFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()));
                                itemClickListener.onFileClick(imgFile);
                                return;
                            }
                            itemClickListener.onImageClick(message);
                        }
                    }
                });
                // The action area reacts only for videos, where it shows the play icon.
                actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            if (message != null && message.getMtype() == MessageTypes.ATT_VIDEO) {
                                File imgFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()));
                                itemClickListener.onFileClick(imgFile);
                            }
                        }
                    }
                });

            } else {
                // The file is not on disk yet, so the content is covered by the blur view and the
                // centre control.
                blurView.setVisibility(View.VISIBLE);
                centerLayout.setVisibility(View.VISIBLE);
                final String uri = getUri(chat, meta);
                if (meta.getBlurimg() != null) {
                    // Flag 0 is Base64.DEFAULT. The decoded preview bitmap is shown as a
                    // placeholder until the full file is downloaded.
                    byte[] decodedBytes = Base64.decode(meta.getBlurimg(), 0);
                    WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                    imageView.setImageBitmap(weakBitmap.get());
                }
                // A download for this exact URI is already running, so a cancel icon and an
                // indeterminate ring are shown until the first progress update arrives.
                if (FileDownloader.getInstance().isAlreadyDownloading(uri)) {
                    actionIconView.setImageResource(R.drawable.salesiq_vector_cancel_light);
                    int padding = DeviceConfig.dpToPx(4);
                    actionIconView.setPadding(padding, padding, padding, padding);
                    downloadProgressView.setVisibility(View.VISIBLE);
                    if (!downloadProgressView.isIndeterminate()) {
                        downloadProgressView.setIndeterminate(true);
                    }
                    // The listener is keyed by the URI. On failure or completion it redraws only
                    // when the holder is still in the adapter and still bound to the same
                    // attachment, and after completion the redraw finds the full file and shows
                    // it.
                    FileDownloader.getInstance().setListener(uri, new FileDownloadingListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadFailed() {
                            ChatActivity context = (ChatActivity)itemView.getContext();
                            if (context != null && LiveChatUtil.isActivityLive(context)) {
                                if (getAdapterPosition() != RecyclerView.NO_POSITION && TextUtils.equals(boundAttachmentUrl, meta.getUrl())) {
                                    render(chat, message, is_last_message);
                                }
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            ChatActivity context = (ChatActivity)itemView.getContext();
                            // This notification fires before the activity and position checks, so
                            // it runs even when no redraw follows.
                            itemClickListener.onImageDownloadSuccess();
                            if (context != null && LiveChatUtil.isActivityLive(context)) {
                                if (getAdapterPosition() != RecyclerView.NO_POSITION && TextUtils.equals(boundAttachmentUrl, meta.getUrl())) {
                                    render(chat, message, is_last_message);
                                }
                            }
                        }

                        @Override
                        public void onProgressUpdate(int progress, int max) {
                            ChatActivity context = (ChatActivity)itemView.getContext();
                            if (context != null && LiveChatUtil.isActivityLive(context)) {
                                // Progress updates check only the adapter position, not
                                // boundAttachmentUrl. The first update switches the ring from
                                // indeterminate to determinate.
                                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                    if (downloadProgressView.isIndeterminate()) {
                                        downloadProgressView.stopAnimation();
                                        downloadProgressView.setIndeterminate(false);
                                    }
                                    downloadProgressView.setProgress(progress);
                                }
                            }
                        }
                    });
                    actionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling removes the download entry, so the redraw finds nothing
                            // running and shows the download arrow again.
                            FileDownloader.getInstance().remove(uri);
                            render(chat, message, is_last_message);
                        }
                    });
                    // Taps on the content do nothing while a download runs, so only the cancel
                    // control responds.
                    contentParentLayout.setOnClickListener(null);
                } else {
                    actionIconView.setImageResource(R.drawable.salesiq_download_arrow);
                    actionIconView.setPadding(0, 0, 0, 0);
                    actionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The download is keyed by the URI and given the local file name and
                            // expected size. The redraw then finds it running and attaches the
                            // progress listener and cancel control.
                            FileDownloader.getInstance().downloadFile(uri, ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()), meta.getSize(), null);
                            actionIconView.setImageResource(R.drawable.salesiq_vector_cancel_light);
                            int padding = DeviceConfig.dpToPx(4);
                            actionIconView.setPadding(padding, padding, padding, padding);
                            render(chat, message, is_last_message);
                        }
                    });

                    // A tap on the content starts the download just as the arrow does.
                    contentParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FileDownloader.getInstance().downloadFile(uri, ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()), meta.getSize(), null);
                            actionIconView.setImageResource(R.drawable.salesiq_vector_cancel_light);
                            int padding = DeviceConfig.dpToPx(4);
                            actionIconView.setPadding(padding, padding, padding, padding);
                            render(chat, message, is_last_message);
                        }
                    });
                }

            }

        } else if (message.getStatus() == ZohoLDContract.MSGSTATUS.SENDING.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value()) {
            // While sending or failed, the local copy is named with ctime and is shown without a
            // blur.
            final File imgFile = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getCtime()));
            ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(imgFile), imageView, options);
            blurView.setVisibility(View.GONE);
            centerLayout.setVisibility(View.VISIBLE);
            contentParentLayout.setOnClickListener(null);
            // Given the enclosing check, this holds exactly when the status is SENDING. A FAILURE
            // message always takes the resend branch.
            if (message.getStatus() == ZohoLDContract.MSGSTATUS.SENDING.value() || (message.getStatus() != ZohoLDContract.MSGSTATUS.FAILURE.value() && FileUploader.getInstance().isAlreadyUploading(meta.getUrl()))) {
                actionIconView.setImageResource(R.drawable.salesiq_vector_cancel_light);
                int padding = DeviceConfig.dpToPx(4);
                actionIconView.setPadding(padding, padding, padding, padding);
                downloadProgressView.setVisibility(View.VISIBLE);
                if (!downloadProgressView.isIndeterminate()) {
                    downloadProgressView.setIndeterminate(true);
                }
                // The listener is keyed by both the message and the attachment URL, and it only
                // moves the progress ring while the holder keeps an adapter position.
                FileUploader.getInstance().setListener(message, meta.getUrl(), new FileUploadingListener() {
                    @Override
                    public void onProgressUpdate(int progress, int total) {
                        ChatActivity context = (ChatActivity)itemView.getContext();
                        if (context != null && LiveChatUtil.isActivityLive(context)) {
                            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                                if (downloadProgressView.isIndeterminate()) {
                                    downloadProgressView.stopAnimation();
                                    downloadProgressView.setIndeterminate(false);
                                }
                                downloadProgressView.setProgress(progress);
                            }

                        }
                    }
                });
                actionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling removes the upload, and render then redraws from the
                        // message's stored status.
                        FileUploader.getInstance().remove(meta.getUrl());
                        render(chat, message, is_last_message);
                    }
                });
            } else {
                actionIconView.setImageResource(R.drawable.salesiq_vector_resend);
                int padding = DeviceConfig.dpToPx(4);
                actionIconView.setPadding(padding, padding, padding, padding);
                downloadProgressView.setVisibility(View.GONE);
                // Resend is bound to the icon itself, whose listener render clears at its start,
                // so a stale resend handler cannot survive a rebind.
                actionIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // chat status 4 means the chat can no longer be resent to
                        if (chat == null || chat.getStatus() == ChatStatus.CLOSED) {
                            return;
                        }
                        // The message is marked SENDING and saved before the broadcast, so the
                        // chat screen reloads with the new status. The upload then restarts with
                        // the same URL and message.
                        message.setStatus(ZohoLDContract.MSGSTATUS.SENDING.value());
                        CursorUtility.INSTANCE.syncMessage(view.getContext().getContentResolver(), message);
                        Intent intent = new Intent("receivelivechat");
                        intent.putExtra("message", "refreshchat");
                        intent.putExtra("chid", message.getChid());
                        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                        FileUploader.getInstance().uploadFile(meta.getUrl(), message, false);
                    }
                });
            }
        }
    }

    /**
     * Builds the download address from the service URL and screen name, adding the size, the raw
     * attachment URL and the URL-encoded file name; for example "a b.png" becomes "a+b.png". If
     * encoding fails, fName is left out. chid and visitorid are added only when the chat has them,
     * and the address always ends with isconversation=true.
     */
    private String getUri(SalesIQChat chat, SalesIQMessageAttachment attachment) {
        String uri = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/download.ls?";
        uri += "fsize=" + attachment.getSize();
        uri += "&url=" + attachment.getUrl();
        try {
            String fname = URLEncoder.encode(attachment.getfName(), "UTF-8");
            uri += "&fName=" + fname;
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        if (chat != null && chat.getChid() != null) {
            uri += "&chid=" + chat.getChid();
        }
        if (chat != null && chat.getVisitorid() != null) {
            uri += "&visitorid=" + chat.getVisitorid();
        }
        uri += "&isconversation=true";
        return uri;
    }

    /**
     * Applies markdown with the theme's link, quote and bullet colours, then passes the result
     * through matchAndReplaceLine with a run of ten underscores.
     */
    private SpannableStringBuilder formatText(Context context, String data) {

        int linkColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_linkcolor);
        int quoteColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_quotecolor);
        int bulletColor = ResourceUtil.getColorAttribute(context, R.attr.siq_chat_message_bulletcolor);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(data);
        spannableStringBuilder = MarkDownUtil.applyMarkDown(context, spannableStringBuilder, linkColor, quoteColor, bulletColor, false);
        return MarkDownUtil.matchAndReplaceLine(spannableStringBuilder, "__________");
    }

}
