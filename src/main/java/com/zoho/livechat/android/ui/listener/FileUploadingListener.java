/*
 * Reports upload progress as progress out of total.
 */
package com.zoho.livechat.android.ui.listener;

public interface FileUploadingListener {
    void onProgressUpdate(int progress, int total);
}
