package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.ZohoLiveChat;

import java.io.File;

/**
 * Where the chat's attachments are kept on disk: the SDK's cache folder, one file per
 * attachment named by its message time.
 */
public enum ImageUtils {
    INSTANCE;

    public String getFileName(String fName, long stime) {
        return stime + "_" + fName;
    }

    public File getFileFromDisk(String fileName) {
        return new File(new FileCache(ZohoLiveChat.getApplicationManager().getApplication()).getCacheDir(), fileName);
    }
}
