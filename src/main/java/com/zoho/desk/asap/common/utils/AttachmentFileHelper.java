/*
 * Saves an attachment stream as a file in an app-private folder and builds the path where it can
 * be read back. saveToFile writes into zoho_desk_asap_attachments under getFilesDir, and
 * getAttachmentPath points into the same folder. A file saved under buildFileKey(orgId, id) is
 * therefore found at getAttachmentPath(orgId, id).
 */
package com.zoho.desk.asap.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public final class AttachmentFileHelper {

    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static AttachmentFileHelper instance;

    Context context;

    /**
     * Example: orgId "7" and attachKey "a1" give "7_a1", the file name that getAttachmentPath
     * appends.
     */
    public static String buildFileKey(String orgId, String attachKey) {
        return orgId + "_" + attachKey;
    }

    private AttachmentFileHelper(Context ctx) {
        context = ctx;
    }

    public static AttachmentFileHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new AttachmentFileHelper(ctx);
        }
        return instance;
    }

    public final String getAttachmentPath(String orgId, String attachId) {
        StringBuilder sb = new StringBuilder();
        sb.append(
                context.getFilesDir()
        ).append(
                File.separator
        ).append(
                "zoho_desk_asap_attachments"
        ).append(
                File.separator
        ).append(
                buildFileKey(orgId, attachId)
        );
        return sb.toString();
    }


    public final void saveToFile(String attachmentKey, InputStream inputStream) {

        File file = new File(context.getFilesDir(), "zoho_desk_asap_attachments");

        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(file, attachmentKey);

        FileOutputStream outputStream = null;

        try {
            file.createNewFile();
            byte[] buffer = new byte[4096];
            URLConnection.guessContentTypeFromStream(inputStream);
            outputStream = new FileOutputStream(file);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            // Any failure deletes the partly written file, so a broken copy is not left at the
            // path.
            file.delete();
        } finally {
            // Closes the caller's inputStream as well, so the caller cannot reuse it after this
            // call.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
