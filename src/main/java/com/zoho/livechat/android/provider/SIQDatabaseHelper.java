/*
 * Opens the SDK's SQLite database named by SalesIQConstants.SIQ_DBNAME at schema version 1 through
 * one shared helper, and creates five tables from the ZohoLDContract statements when the file is
 * first made.
 */
package com.zoho.livechat.android.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zoho.livechat.android.constants.SalesIQConstants;

/**
 * The SDK's local store: messages, conversations, notifications, articles and their categories.
 */
public class SIQDatabaseHelper extends SQLiteOpenHelper {
    private static SIQDatabaseHelper instance;

    private SIQDatabaseHelper(Context context) {
        super(context, SalesIQConstants.SIQ_DBNAME, null, 1);
    }

    /**
     * Holds the application context, so the shared helper never keeps an activity alive; later
     * calls ignore their context argument.
     */
    public static synchronized SIQDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SIQDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ZohoLDContract.MessageColumns.CREATE_TABLE);
        db.execSQL(ZohoLDContract.ConversationColumns.CREATE_TABLE);
        db.execSQL(ZohoLDContract.PushNotificationColumns.CREATE_TABLE);
        db.execSQL(ZohoLDContract.ArticleCategoryColumns.CREATE_TABLE);
        db.execSQL(ZohoLDContract.ArticlesColumns.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
