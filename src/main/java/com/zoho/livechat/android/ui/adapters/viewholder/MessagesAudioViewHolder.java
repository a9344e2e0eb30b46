/*
 * Renders a chat message that carries an audio attachment and runs its play, seek, download,
 * upload and resend controls. Each call to render picks one of three states from the message
 * status and the file on disk. A complete local file gets a play/pause button and a seek bar, both
 * tied to the shared AudioPlayer and AudioSeekbarHandler by the URL from getUri. An incomplete
 * download gets a download arrow, or a cancelable progress ring fed by FileDownloader. An outgoing
 * file gets a cancelable upload ring fed by FileUploader, or a resend button. Every async callback
 * first checks that the activity is live and the holder is still bound, and most state changes end
 * by calling render again so the holder recomputes its state.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.zoho.livechat.android.utils.AudioPlayer;
import com.zoho.livechat.android.utils.AudioSeekbarHandler;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.io.File;
import java.net.URLEncoder;

/**
 * Class to represent the view holder implementation for displaying audio attachment sent by
 * the visitor or operator.
 *
 */

public class MessagesAudioViewHolder extends MessagesBaseViewHolder {

    /**
     * audioParentLayout is sized once in the constructor; audioParent gets its side-specific
     * bubble color on every render.
     */
    private LinearLayout audioParentLayout, audioParent;
    /**
     * actionButton shows the play, pause or download icon; cancelIconView shows a cancel cross
     * during a transfer, or the resend icon after a failed send.
     */
    private ImageView actionButton, cancelIconView;
    /**
     * The seek bar's max is the clip duration in milliseconds and its progress is the playback
     * position in milliseconds, so both can be passed straight to getFormattedMediaDuration.
     */
    private SeekBar seekBar;
    private TextView audioDurationView;
    /**
     * The ring starts indeterminate and switches to determinate on the first progress callback
     * from the downloader or uploader.
     */
    private CircularProgressView downloadProgressview;
    /**
     * downloadprogressParent (ring plus cancel/resend icon) and actionParent (play/pause/download
     * button) are toggled so that each branch of render shows one and hides the other.
     */
    private RelativeLayout downloadParent, downloadprogressParent, actionParent;
    private String boundUrl;

    /**
     * Constructor for initializing the component.
     *
     * @param convertView Inflated layout of the message item.
     * @param isleft      If the selected message is left aligned.
     */
    public MessagesAudioViewHolder(View convertView, boolean isleft, MessagesItemClickListener itemClickListener) {
        super(convertView, isleft);
        // isleft is stored again here; render and the drawable helpers read it to choose the
        // operator or visitor color attributes.
        this.isleft = isleft;
        // Width comes from the base class's getMessageContainerWidth, and height wraps the
        // content.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(getMessageContainerWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        audioParentLayout = convertView.findViewById(R.id.siq_msg_audio_view);
        audioParentLayout.setLayoutParams(param);
        audioParent = convertView.findViewById(R.id.siq_audioparent);
        actionButton = convertView.findViewById(R.id.siq_audio_action_icon);
        downloadParent = convertView.findViewById(R.id.siq_audio_download_parent);
        // Left-aligned messages use the operator color attribute for the oval behind the action
        // icon, and right-aligned ones use the visitor attribute.
        if (isleft) {
            downloadParent.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(downloadParent.getContext(), R.attr.siq_chat_audio_actionicon_backgroundcolor_operator)));
        } else {
            downloadParent.setBackground(ResourceUtil.getBackgroundShape(GradientDrawable.OVAL, ResourceUtil.getColorAttribute(downloadParent.getContext(), R.attr.siq_chat_audio_actionicon_backgroundcolor_visitor)));
        }
        downloadprogressParent = convertView.findViewById(R.id.siq_audio_download_progress_parent);
        actionParent = convertView.findViewById(R.id.siq_action_parent);
        downloadProgressview = convertView.findViewById(R.id.siq_audio_progressbar);
        cancelIconView = convertView.findViewById(R.id.siq_audio_cancel_icon);
        seekBar = convertView.findViewById(R.id.siq_audio_seekbar);
        audioDurationView = convertView.findViewById(R.id.siq_audio_duration);
        // The font is set here and set again in render, because setTextAppearance there can
        // replace it.
        audioDurationView.setTypeface(DeviceConfig.getRegularFont());
    }

    /**
     * Implementation to display the attachment message received from or sent by the visitor.
     *
     * @param chat               Instance of {@link SalesIQChat} which holds the details of the chat to which the message belongs.
     * @param message            Instance of {@link SalesIQMessage} which holds the message details.
     * @param is_last_conversation If the selected message instance is the last one in the list of chats.
     */
    @Override
    public void render(SalesIQChat chat, SalesIQMessage message, boolean is_last_conversation) {
        // Base rendering runs first; the side-specific tints below are reapplied on every bind.
        super.render(chat, message, is_last_conversation);
        if (isleft) {
            this.downloadProgressview.setColor(ResourceUtil.getColorAttribute(this.downloadProgressview.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator));
            this.cancelIconView.setColorFilter(ResourceUtil.getColorAttribute(this.downloadProgressview.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator));
            this.audioParent.setBackgroundResource(R.drawable.salesiq_messagecontainer_background_visitor);
            this.audioParent.setBackgroundColor(ResourceUtil.getColorAttribute(this.audioParent.getContext(), R.attr.siq_chat_message_backgroundcolor_operator));
            this.audioDurationView.setTextAppearance(this.audioDurationView.getContext(), R.style.Theme_SalesIQ_TextStyle_LeftAudio_Timer);
            this.audioDurationView.setTypeface(DeviceConfig.getRegularFont());
            seekBar.getProgressDrawable().setColorFilter(ResourceUtil.getColorAttribute(seekBar.getContext(), R.attr.siq_chat_audio_seekbarcolor_operator), PorterDuff.Mode.SRC_IN);
            // Drawable.setTint exists only from API 21, so older devices keep the thumb's default
            // color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.getThumb().setTint(ResourceUtil.getColorAttribute(seekBar.getContext(), R.attr.siq_chat_audio_seekbar_thumbcolor_operator));
            }
        } else {
            this.downloadProgressview.setColor(ResourceUtil.getColorAttribute(this.downloadProgressview.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor));
            this.cancelIconView.setColorFilter(ResourceUtil.getColorAttribute(this.downloadProgressview.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor));
            this.audioParent.setBackgroundResource(R.drawable.salesiq_messagecontainer_background_operator);
            this.audioParent.setBackgroundColor(ResourceUtil.fetchAccentColor(this.audioParent.getContext()));
            this.audioDurationView.setTextAppearance(this.audioDurationView.getContext(), R.style.Theme_SalesIQ_TextStyle_RightAudio_Timer);
            this.audioDurationView.setTypeface(DeviceConfig.getRegularFont());
            seekBar.getProgressDrawable().setColorFilter(ResourceUtil.getColorAttribute(seekBar.getContext(), R.attr.siq_chat_audio_seekbarcolor_visitor), PorterDuff.Mode.SRC_IN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                seekBar.getThumb().setTint(ResourceUtil.getColorAttribute(seekBar.getContext(), R.attr.siq_chat_audio_seekbar_thumbcolor_visitor));
            }
        }
        // The URL built here is both the download address and the key under which the player, seek
        // handler and downloader track this attachment.
        SalesIQMessageAttachment meta = message.getAttachmentInfo();
        final String url = getUri(chat, meta);
        boundUrl = url;
        // Delivered or sent messages have their audio on the server, possibly with a cached copy
        // on disk.
        if (message.getStatus() == ZohoLDContract.MSGSTATUS.DELIVERED.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.SENT.value()) {
            // The cache name is built from the attachment name and the message's stime; the
            // download click builds it the same way, so the download lands where this check looks.
            String fileName = ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime());
            final File mediaFile = ImageUtils.INSTANCE.getFileFromDisk(fileName);
            // The file counts as complete only when its length reaches the declared size.
            // File.length gives 0 for a missing file, so an absent file, or one holding 20000 of a
            // declared 48000 bytes, falls through to the download branch.
            if (mediaFile.length() >= meta.getSize()) {
                this.downloadprogressParent.setVisibility(View.GONE);
                actionParent.setVisibility(View.VISIBLE);
                setSeekBarEnabled(true);
                // The icon mirrors whether the shared player is currently on this URL, which keeps
                // it correct after the view is recycled.
                if (AudioPlayer.isPlaying(url)) {
                    actionButton.setImageDrawable(getPauseDrawable());
                } else {
                    actionButton.setImageDrawable(getPlayDrawable());
                }
                // The duration is a string of milliseconds; an exception or a null result leaves
                // "0", which makes the seek bar max 0.
                String durationInMilli = "0";
                try {
                    durationInMilli = getMediaDuration(mediaFile);
                } catch (Exception e) {
                    // the duration stays at its default
                }
                durationInMilli = durationInMilli != null ? durationInMilli : "0";
                final String finalDurationInMilli = durationInMilli;
                this.seekBar.setMax(Integer.parseInt(durationInMilli));
                // A stored non-zero progress restores the position on rebind, so 65000 shows
                // "1:05"; with 0 the label shows the full length instead.
                int progress = AudioSeekbarHandler.getProgress(url);
                if (progress != 0) {
                    this.seekBar.setProgress(progress);
                    this.audioDurationView.setText(getFormattedMediaDuration(progress + ""));
                } else {
                    this.seekBar.setProgress(0);
                    this.audioDurationView.setText(getFormattedMediaDuration(durationInMilli));
                }
                // Registers the callback through which the playback side pushes progress for this
                // URL to the holder.
                AudioSeekbarHandler.setListener(url, new AudioSeekbarHandler.SeekBarListener() {
                    @Override
                    public void onProgress(int progress, boolean stopped) {
                        // Skips updates once the activity is gone or the holder is unbound, so a
                        // recycled row does not show another clip's progress.
                        ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                        if (chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            seekBar.setProgress(progress);
                            // A progress of 0 is shown as the total length rather than "0:00".
                            if (progress != 0) {
                                audioDurationView.setText(getFormattedMediaDuration(progress + ""));
                            } else {
                                audioDurationView.setText(getFormattedMediaDuration(finalDurationInMilli + ""));
                            }
                            // The stopped flag decides the icon: play once playback has stopped,
                            // pause while it runs.
                            if (stopped) {
                                actionButton.setImageDrawable(getPlayDrawable());
                            } else {
                                actionButton.setImageDrawable(getPauseDrawable());
                            }
                        }
                    }
                });
                // Only drags by the user are handled here; setProgress calls from the progress
                // callback arrive with fromUser false, so they do not feed back into the handler.
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            AudioSeekbarHandler.updateSeekProgress(url, progress);
                            if (progress != 0) {
                                audioDurationView.setText(getFormattedMediaDuration(progress + ""));
                            } else {
                                audioDurationView.setText(getFormattedMediaDuration(finalDurationInMilli + ""));
                            }
                            // While this clip plays, a drag restarts the player at the new
                            // position; while it is paused, only the stored progress changes, and
                            // the next play tap picks it up through seekBar.getProgress.
                            if (AudioPlayer.isPlaying(url)) {
                                AudioPlayer.initMediaPlayer(url, Uri.fromFile(mediaFile), progress);
                            }
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // Clears any cancel handler left from an earlier download state of this recycled
                // view.
                this.downloadprogressParent.setOnClickListener(null);
                actionParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If another clip is playing, its holder is told it stopped so its icon
                        // flips back to play, and its current position is stored again so it can
                        // resume from there.
                        String currentlyPlaying = AudioPlayer.getCurrentlyPlaying();
                        if (currentlyPlaying != null && !currentlyPlaying.equals(url)) {
                            AudioSeekbarHandler.SeekBarListener seekBarListener = AudioSeekbarHandler.getListener(currentlyPlaying);
                            if (seekBarListener != null) {
                                seekBarListener.onProgress(AudioSeekbarHandler.getProgress(currentlyPlaying), true);
                                AudioSeekbarHandler.updateSeekProgress(currentlyPlaying + "", AudioSeekbarHandler.getProgress(currentlyPlaying));
                            }
                        }
                        // A tap while this URL plays shows the play icon and calls initMediaPlayer
                        // with -1 instead of a position; otherwise playback starts from the seek
                        // bar, so a drag made while paused takes effect.
                        if (AudioPlayer.isPlaying(url)) {
                            actionButton.setImageDrawable(getPlayDrawable());
                            AudioPlayer.initMediaPlayer(url, Uri.fromFile(mediaFile), -1);
                        } else {
                            actionButton.setImageDrawable(getPauseDrawable());
                            AudioPlayer.initMediaPlayer(url, Uri.fromFile(mediaFile), seekBar.getProgress());
                        }
                    }
                });
            } else {
                // Until the file is on disk the label shows the download size instead of a
                // duration, and seeking is blocked.
                this.audioDurationView.setText(LiveChatUtil.getDisplayFileSize(meta.getSize() + ""));
                setSeekBarEnabled(false);
                // A download for this URL is already running, for example one started before the
                // row was recycled, so the ring and the cancel icon are shown.
                if (FileDownloader.getInstance().isAlreadyDownloading(url)) {
                    this.downloadprogressParent.setVisibility(View.VISIBLE);
                    actionParent.setVisibility(View.GONE);
                    if (isleft) {
                        this.cancelIconView.setImageDrawable(LiveChatUtil.changeDrawableColor(this.cancelIconView.getContext(), R.drawable.salesiq_vector_cancel_light, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator)));
                    } else {
                        this.cancelIconView.setImageDrawable(LiveChatUtil.changeDrawableColor(this.cancelIconView.getContext(), R.drawable.salesiq_vector_cancel_light, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor)));
                    }
                    this.downloadProgressview.setVisibility(View.VISIBLE);
                    // The ring stays indeterminate until the first onProgressUpdate arrives.
                    if (!this.downloadProgressview.isIndeterminate()) {
                        this.downloadProgressview.setIndeterminate(true);
                    }
                    // Registers this holder, under the URL, to receive the download's progress,
                    // failure and completion.
                    FileDownloader.getInstance().setListener(url, new FileDownloadingListener() {
                        @Override
                        public void onProgressUpdate(int progress, int total) {
                            ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                            if (chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                                if (downloadProgressview.isIndeterminate()) {
                                    // The spinning animation is stopped once, on the switch to
                                    // determinate progress.
                                    downloadProgressview.stopAnimation();
                                    downloadProgressview.setIndeterminate(false);
                                }
                                downloadProgressview.setProgress(progress);
                            }
                        }

                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadFailed() {
                            ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                            if (chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != RecyclerView.NO_POSITION && url.equals(boundUrl)) {
                                // Rendering again lets the holder recompute its state from the
                                // disk file and the downloader.
                                render(chat, message, is_last_conversation);
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                            if (chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != RecyclerView.NO_POSITION && url.equals(boundUrl)) {
                                // After completion the length check passes, so this render shows
                                // the player controls.
                                render(chat, message, is_last_conversation);
                            }
                        }
                    });
                    this.downloadprogressParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel drops the download for this URL; the render that follows no
                            // longer finds it running and shows the download arrow.
                            FileDownloader.getInstance().remove(url);
                            render(chat, message, is_last_conversation);
                        }
                    });
                    // The action button is hidden in this state, and its old click handler is
                    // removed.
                    this.actionParent.setOnClickListener(null);
                } else {
                    downloadprogressParent.setVisibility(View.GONE);
                    actionParent.setVisibility(View.VISIBLE);
                    actionButton.setImageDrawable(getDownloadDrawable());
                    downloadprogressParent.setOnClickListener(null);
                    actionParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same name calculation as the disk check above, so the finished
                            // file is found on the next render.
                            String fileName = ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime());
                            // The listener argument is null here; the render below registers the
                            // holder's listener through setListener instead.
                            FileDownloader.getInstance().downloadFile(url, fileName, meta.getSize(), null);
                            // Switching visibility first gives instant feedback; the render that
                            // follows sees the running download and attaches the progress
                            // listener.
                            downloadprogressParent.setVisibility(View.VISIBLE);
                            actionParent.setVisibility(View.GONE);
                            downloadProgressview.setVisibility(View.VISIBLE);
                            render(chat, message, is_last_conversation);
                        }
                    });

                }
            }
        } else if (message.getStatus() == ZohoLDContract.MSGSTATUS.SENDING.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value()) {
            // For a message being sent or whose send failed, the attachment URL is a local file
            // path, so the duration is read straight from that file.
            File mediaFile = new File(meta.getUrl());
            String durationInMilli = "0";
            try {
                durationInMilli = getMediaDuration(mediaFile);
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
            // A null duration falls back to "0", giving "0:00".
            durationInMilli = durationInMilli != null ? durationInMilli : "0";
            this.audioDurationView.setText(getFormattedMediaDuration(durationInMilli));
            setSeekBarEnabled(false);
            // The upload ring is shown only while the status is not failure and the uploader still
            // tracks this path; any other case shows the resend button.
            if (message.getStatus() != ZohoLDContract.MSGSTATUS.FAILURE.value() && FileUploader.getInstance().isAlreadyUploading(meta.getUrl())) {
                downloadprogressParent.setVisibility(View.VISIBLE);
                actionParent.setVisibility(View.GONE);
                this.downloadProgressview.setVisibility(View.VISIBLE);
                if (isleft) {
                    this.cancelIconView.setImageDrawable(LiveChatUtil.changeDrawableColor(this.cancelIconView.getContext(), R.drawable.salesiq_vector_cancel_light, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator)));
                } else {
                    this.cancelIconView.setImageDrawable(LiveChatUtil.changeDrawableColor(this.cancelIconView.getContext(), R.drawable.salesiq_vector_cancel_light, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor)));
                }
                if (!this.downloadProgressview.isIndeterminate()) {
                    this.downloadProgressview.setIndeterminate(true);
                }
                // Upload progress is keyed by the message and the local path, and the same
                // liveness and binding checks apply as for downloads.
                FileUploader.getInstance().setListener(message, meta.getUrl(), new FileUploadingListener() {
                    @Override
                    public void onProgressUpdate(int progress, int maxProgress) {
                        ChatActivity chatActivity = (ChatActivity) itemView.getContext();
                        if (chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            if (downloadProgressview.isIndeterminate()) {
                                downloadProgressview.stopAnimation();
                                downloadProgressview.setIndeterminate(false);
                            }
                            downloadProgressview.setProgress(progress);
                        }
                    }
                });
                this.downloadprogressParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel removes the upload for this path, and the re-render then finds no
                        // upload running and shows resend.
                        FileUploader.getInstance().remove(meta.getUrl());
                        render(chat, message, is_last_conversation);
                    }
                });
            } else {
                // Resend state: the ring is hidden and the cancel icon becomes the resend icon.
                downloadprogressParent.setVisibility(View.VISIBLE);
                actionParent.setVisibility(View.GONE);
                this.downloadProgressview.setVisibility(View.GONE);
                this.cancelIconView.setImageResource(R.drawable.salesiq_vector_resend);
                downloadprogressParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // no resend without a chat or when the chat status is 4
                        if (chat == null || chat.getStatus() == ChatStatus.CLOSED) {
                            return;
                        }
                        // The message is marked sending and saved first, and a local broadcast
                        // asks screens showing this chat id to refresh before the upload starts. A
                        // file name starting with "log_" sets the uploader's third argument.
                        message.setStatus(ZohoLDContract.MSGSTATUS.SENDING.value());
                        CursorUtility.INSTANCE.syncMessage(v.getContext().getContentResolver(), message);
                        Intent intent = new Intent("receivelivechat");
                        intent.putExtra("message", "refreshchat");
                        intent.putExtra("chid", message.getChid());
                        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                        FileUploader.getInstance().uploadFile(meta.getUrl(), message, meta.getfName().startsWith("log_"));
                    }
                });
            }
        }
    }


    /**
     * Builds the download URL as the service URL plus the screen name and download.ls, with fsize,
     * the raw attachment url, the URL-encoded fName, the optional chid and visitorid, and
     * isconversation=true. For example, the name "voice note.m4a" is encoded as "voice+note.m4a".
     * If encoding throws, fName is left out, and chid or visitorid are left out when the chat or
     * the value is null.
     */
    private String getUri(SalesIQChat chat, SalesIQMessageAttachment attachment) {
        String attachmentUrl = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/download.ls?";
        attachmentUrl += "fsize=" + attachment.getSize();
        attachmentUrl += "&url=" + attachment.getUrl();
        try {
            attachmentUrl += "&fName=" + URLEncoder.encode(attachment.getfName(), "UTF-8");
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        if (chat != null && chat.getChid() != null) {
            attachmentUrl += "&chid=" + chat.getChid();
        }
        if (chat != null && chat.getVisitorid() != null) {
            attachmentUrl += "&visitorid=" + chat.getVisitorid();
        }
        attachmentUrl += "&isconversation=true";
        return attachmentUrl;
    }

    /**
     * Returns the duration in milliseconds as a decimal string, or null when the file has no
     * duration metadata. setDataSource throws when the file cannot be opened, so callers wrap this
     * call and fall back to "0".
     */
    public static String getMediaDuration(File audioFile) throws Exception {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(ZohoLiveChat.getApplicationManager().getApplication(), Uri.fromFile(audioFile));
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return durationStr;
        } finally {
            mmr.release();
        }
    }

    /**
     * Converts a millisecond string to m:ss, dropping the leftover milliseconds: "65000" gives 65
     * s, so "1:05", and "600000" gives "10:00". Minutes are not split into hours. A null input
     * returns null, and a non-numeric string throws from Long.valueOf.
     */
    private static String getFormattedMediaDuration(String duration) {
        String formatedDuration = null;
        if (duration != null) {
            long durationMillis = Long.valueOf(duration);
            long durationSeconds = durationMillis / 1000;
            long mins = durationSeconds / 60;
            long secs = durationSeconds % 60;
            formatedDuration = mins + ":" + ((secs < 10) ? "0" : "") + secs;
        }
        return formatedDuration;
    }

    /**
     * Returns the download arrow tinted with the operator or visitor icon color; like the play and
     * pause helpers, it takes its context from cancelIconView.
     */
    private Drawable getDownloadDrawable() {
        if (isleft) {
            return LiveChatUtil.changeDrawableColor(cancelIconView.getContext(), R.drawable.salesiq_download_arrow, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator));
        } else {
            return LiveChatUtil.changeDrawableColor(cancelIconView.getContext(), R.drawable.salesiq_download_arrow, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor));
        }
    }

    /**
     * Play icon tinted for the message side; render and the progress callback use it whenever
     * playback is not running for this URL.
     */
    private Drawable getPlayDrawable() {
        if (isleft) {
            return LiveChatUtil.changeDrawableColor(cancelIconView.getContext(), R.drawable.salesiq_vector_play, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator));
        } else {
            return LiveChatUtil.changeDrawableColor(cancelIconView.getContext(), R.drawable.salesiq_vector_play, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor));
        }
    }

    /**
     * Pause icon tinted for the message side, shown while this URL is the one playing.
     */
    private Drawable getPauseDrawable() {
        if (isleft) {
            return LiveChatUtil.changeDrawableColor(cancelIconView.getContext(), R.drawable.salesiq_vector_pause, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_operator));
        } else {
            return LiveChatUtil.changeDrawableColor(cancelIconView.getContext(), R.drawable.salesiq_vector_pause, ResourceUtil.getColorAttribute(cancelIconView.getContext(), R.attr.siq_chat_audio_actioniconcolor_visitor));
        }
    }

    /**
     * Blocks or allows seeking without SeekBar.setEnabled, so the bar keeps its look. A touch
     * listener that returns true consumes every event before the SeekBar sees it; returning false
     * passes touches through to normal dragging.
     */
    private void setSeekBarEnabled(boolean enable) {
        if (enable) {
            this.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        } else {
            this.seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }


}
