/*
 * Runs raw SQL against ASAPProfile through the RoomDatabase it is given, one row per property
 * name.
 */
package com.zoho.desk.asap.api.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

public class ProfileDaoImpl implements ProfileDao {

    private final RoomDatabase database;

    public ProfileDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public String getPropValue(String propName) {
        Cursor cursor = database.query("SELECT propValue FROM ASAPProfile WHERE propName = ?", new Object[]{propName});
        try {
            // Returns null both when no row has that name and when the row's value is null; the
            // cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void insertAll(List<ProfileEntity> profileEntities) {
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        // All rows go in under one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back. INSERT OR REPLACE means a repeated
        // propName, whether it is repeated in the list or already stored, ends up with the last
        // value written.
        db.beginTransaction();
        try {
            for (ProfileEntity entity : profileEntities) {
                db.execSQL("INSERT OR REPLACE INTO ASAPProfile (propName, propValue) VALUES (?, ?)", new Object[]{entity.propName, entity.propValue});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM ASAPProfile");
    }
}
