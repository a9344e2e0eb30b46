/*
 * Callbacks from the chat message list to its screen. They cover long clicks, a failed icon with
 * its position, image and file taps, and bot card and carousel image taps. They also cover inline
 * forms, log requests, transcript email, reopening with the previous chid, and custom actions with
 * a type.
 */
package com.zoho.livechat.android.ui.listener;

import com.zoho.livechat.android.models.SalesIQMessage;

import java.io.File;

public interface MessagesItemClickListener {
    void onMessageLongClick(SalesIQMessage message);

    void onMessageFailedIconClick(SalesIQMessage message, int position);

    void onImageClick(SalesIQMessage message);

    void onImageDownloadSuccess();

    void onFileClick(File file);

    void onBotCardImageClick(SalesIQMessage message);

    void onCarouselBotCardImageClick(SalesIQMessage message, int position);

    void onInlineForm();

    void onRequestLog();

    void onEmailTranscriptClick();

    void onReopenClick(String newChatText, String reopenOption, String prevChid);

    void onCustomActionClick(SalesIQMessage message, int type);
}
