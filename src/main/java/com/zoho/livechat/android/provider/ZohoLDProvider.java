/*
 * Content provider over the SDK database: each URI's first path segment chooses a table, and reads
 * and writes go straight to the SIQDatabaseHelper singleton. Every write calls notifyChange on the
 * given URI and query registers its cursor on that URI, which is how screens reading through the
 * resolver see rows written by CursorUtility.
 */
package com.zoho.livechat.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the SDK's tables at the paths of ZohoLDContract and tells observers of each change.
 */
public class ZohoLDProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Returns true without opening the database; the helper opens it on the first query or
        // write.
        return true;
    }

    static String getTable(Uri uri) {
        // Only the first segment counts, so a URI with an appended row id maps to the same table;
        // an unknown segment throws IllegalArgumentException.
        switch (uri.getPathSegments().get(0)) {
            case ZohoLDContract.PATH_CHATMESSAGE:
                return "SIQ_MESSAGES";
            case ZohoLDContract.PATH_CHATCONVERSATION:
                return "SIQ_CONVERSATIONS";
            case ZohoLDContract.PATH_CHATNOTIFICATION:
                return "SIQ_NOTIFICATIONS";
            case ZohoLDContract.PATH_ARTICLES:
                return "SIQ_ARTICLES";
            case ZohoLDContract.PATH_ARTICLES_CATEGORY:
                return "SIQ_ARTICLE_CATEGORY";
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = SIQDatabaseHelper.getInstance(getContext()).getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always reports a directory type, built from the lowercased first segment.
        return "vnd.android.cursor.dir/vnd.zohoLD." + uri.getPathSegments().get(0).toLowerCase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = SIQDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert(getTable(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned URI ends with the new row id, or with -1 when SQLiteDatabase.insert fails.
        return uri.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = SIQDatabaseHelper.getInstance(getContext()).getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = SIQDatabaseHelper.getInstance(getContext()).getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
