/*
 * Plain holder for an attachment's Uri, name, size and MIME type, which starts empty.
 */
package com.zoho.desk.asap.common.utils;

import android.net.Uri;

public final class AttachmentInfo {

    public Uri uri;

    public String name;

    public long size;

    public String mimeType = "";
}
