/*
 * Keeps chat files in the SDK cache folder under names built from a send time and the file name,
 * and copies picked files and images there. checkImageDimension is the image path: it reads only
 * the bounds first and copies small images as they are. Larger images are decoded at a
 * power-of-two sample size, scaled to MAX_SIDE and written as JPEG. Stream copies go through copy,
 * which closes both streams even when a read or write fails.
 */
package com.zoho.livechat.android.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.zoho.livechat.android.ZohoLiveChat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Where chat files live on the device (the SDK's cache folder) and how shared images are stored
 * there, scaled down when larger than MAX_SIDE.
 */
public class ImageUtils {

    /**
     * Created when the class loads, so the application manager must already hold the application
     * by the first use.
     */
    public static final ImageUtils INSTANCE = new ImageUtils();
    private static final int MAX_SIDE = 1600;

    public final FileCache fileCache;

    private ImageUtils() {
        fileCache = new FileCache(ZohoLiveChat.getApplicationManager().getApplication());
    }

    /** The disk name of a chat file: its send time, then its own name. */
    public String getFileName(String fname, long time) {
        // A time of 1000 and the name "a.png" give "1000_a.png", so two files with the same name
        // sent at different times get different disk names.
        return time + "_" + fname;
    }

    public File getFileFromDisk(String fileName) {
        return new File(fileCache.getCacheDir(), fileName);
    }

    public String getFileNameFromUri(Uri uri) {
        String name = null;
        // Only content uris are asked for their display name; other schemes, or a query that finds
        // no row, fall back to the uri's last path segment.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        }
        return name != null ? name : uri.getLastPathSegment();
    }

    public String putFileinCache(InputStream stream, String fileName) throws IOException {
        File file = getFileFromDisk(fileName);
        copy(stream, new FileOutputStream(file));
        return file.getAbsolutePath();
    }

    /** Writes the picked image to a temporary file of the cache folder. */
    public File writeImageToFile(InputStream stream, String fname) throws IOException {
        File file = new File(fileCache.getCacheDir(), "tmp_" + fname);
        copy(stream, new FileOutputStream(file));
        return file;
    }

    /** Stores the image in the cache folder under the given name. */
    public File putImageInSdcard(File source, String fname) throws IOException {
        File file = getFileFromDisk(fname);
        // When source already is the target file, opening the output would truncate it before it
        // is read, so the file is returned untouched.
        if (!file.getAbsolutePath().equals(source.getAbsolutePath())) {
            InputStream in = new FileInputStream(source);
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                // copy would close both streams, but it is never reached if the output can't be
                // opened, so the input is closed here before rethrowing.
                in.close();
                throw e;
            }
            copy(in, out);
        }
        return file;
    }

    /** A copy of the image under the given name, scaled so neither side exceeds MAX_SIDE. */
    public File checkImageDimension(File source, String fileName) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        // If the file can't be decoded, the bounds stay negative, so it falls into the plain-copy
        // branch below.
        int largest = Math.max(bounds.outWidth, bounds.outHeight);
        if (largest <= MAX_SIDE) {
            return putImageInSdcard(source, fileName);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Finds the largest power of two that still leaves the longest side at least MAX_SIDE. For
        // 5000 pixels, 5000/2=2500 passes and 5000/4=1250 fails, so sample is 2 and the bitmap
        // decodes at 2500. The scale below is then 1600/2500=0.64, giving a longest side of 1600.
        while (largest / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        float scale = MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        File file = getFileFromDisk(fileName);
        OutputStream out = new FileOutputStream(file);
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    public Hashtable<String, String> getDimensions(int width, int height) {
        Hashtable<String, String> dimensions = new Hashtable<>();
        dimensions.put("width", String.valueOf(width));
        dimensions.put("height", String.valueOf(height));
        return dimensions;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
