/*
 * Reports a file download's start, its progress out of a total, and its completion or failure.
 */
package com.zoho.livechat.android.ui.listener;

public interface FileDownloadingListener {
    void onDownloadStarted();

    void onProgressUpdate(int progress, int total);

    void onDownloadComplete();

    void onDownloadFailed();
}
