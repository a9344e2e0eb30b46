/*
 * Single access point for the chat store: writes go through a ContentResolver to the provider's
 * content URIs, while queries open the database through the SIQDatabaseHelper singleton and bypass
 * the provider. The sync methods form an upsert, updating rows by their key columns and inserting
 * only when no row matched. Messages are flattened into column values by one private mapper shared
 * by insert and sync.
 */
package com.zoho.livechat.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;

/**
 * Reads and writes the SDK's store: rows go through the content resolver (so screens observing the
 * tables refresh), queries read the database directly.
 */
public enum CursorUtility {
    INSTANCE;

    /**
     * Takes its Context from ZohoLiveChat's application manager rather than from the caller.
     */
    private SQLiteDatabase getDatabase() {
        return SIQDatabaseHelper.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).getReadableDatabase();
    }

    /**
     * Queries here skip the provider, so the returned cursors get no notification URI and do not
     * refresh when the store changes; the caller owns and closes them.
     */
    public Cursor executeRawQuery(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    public Cursor executeQuery(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public int delete(ContentResolver contentResolver, android.net.Uri uri, String selection, String[] selectionArgs) {
        return contentResolver.delete(uri, selection, selectionArgs);
    }

    public void insertMessage(ContentResolver contentResolver, SalesIQMessage message) {
        contentResolver.insert(ZohoLDContract.ChatMessage.contenturi, toContentValues(message));
    }

    public void syncMessage(ContentResolver contentResolver, SalesIQMessage message) {
        // Upsert keyed on CHATID and MSGID: when the update touches no row the message is inserted
        // instead, so calling this twice for one message leaves one row. Each provider call
        // notifies observers, so the insert fallback notifies twice.
        int count = contentResolver.update(ZohoLDContract.ChatMessage.contenturi, toContentValues(message), "CHATID=? AND MSGID=?", new String[]{message.getChid(), message.getMsgid()});
        if (count == 0) {
            insertMessage(contentResolver, message);
        }
    }

    public void syncConversation(ContentResolver contentResolver, SalesIQChat chat) {
        // Same update-then-insert pattern, keyed on CHATID only.
        int count = contentResolver.update(ZohoLDContract.ChatConversation.contenturi, chat.toContentValues(), "CHATID=?", new String[]{chat.getChid()});
        if (count == 0) {
            contentResolver.insert(ZohoLDContract.ChatConversation.contenturi, chat.toContentValues());
        }
    }

    public void syncArticles(ContentResolver contentResolver, SalesIQArticle article) {
        // Keyed on ARTICLE_ID, the same column ArticlesActivity reads the row back by.
        int count = contentResolver.update(ZohoLDContract.Articles.contenturi, article.toContentValues(), "ARTICLE_ID=?", new String[]{article.getId()});
        if (count == 0) {
            contentResolver.insert(ZohoLDContract.Articles.contenturi, article.toContentValues());
        }
    }

    private ContentValues toContentValues(SalesIQMessage message) {
        ContentValues cv = new ContentValues();
        cv.put("CONVID", message.getConvID());
        cv.put("CHATID", message.getChid());
        cv.put("SENDER", message.getSender());
        cv.put("DNAME", message.getDname());
        cv.put("MSGID", message.getMsgid());
        cv.put("STIME", message.getStime());
        cv.put("CTIME", message.getCtime());
        cv.put("TYPE", message.getMtype());
        cv.put("TEXT", message.getText());
        cv.put("STATUS", message.getStatus());
        // The bot flag is stored as 1 or 0.
        cv.put("IS_BOT", message.isBot() ? 1 : 0);
        // Absent structured values are stored as SQL NULL; present ones are flattened to strings,
        // the responded value through HttpDataWraper.getString and the attachment and meta info
        // through toString.
        cv.put("RESPONDED_VALUE", message.getRespondedValue() == null ? null : HttpDataWraper.getString(message.getRespondedValue()));
        cv.put("META", message.getAttachmentInfo() == null ? null : message.getAttachmentInfo().toString());
        cv.put("MSGMETA", message.getMetaInfo() == null ? null : message.getMetaInfo().toString());
        return cv;
    }
}
