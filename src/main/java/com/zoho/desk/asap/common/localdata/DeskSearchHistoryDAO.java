/*
 * Runs raw SQL against the DeskSearchHistory table through the owning database's open helper.
 * Writes use delete-then-insert, so each term appears at most once per type and moves to the top
 * when searched again. Reads return the rows of one type whose value matches a LIKE pattern,
 * ordered by rowId from newest to oldest.
 */
package com.zoho.desk.asap.common.localdata;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class DeskSearchHistoryDAO {

    private final RoomDatabase database;

    /**
     * Package-private, so only classes in this package, such as the database implementation, can
     * create it.
     */
    DeskSearchHistoryDAO(RoomDatabase database) {
        this.database = database;
    }

    /** Stores a search term once per type; searching it again makes it the latest. */
    public void insertOrUpdate(String value, String type, String time) {
        // The old row is deleted first so the re-inserted term gets a new, higher rowId. For
        // example, if the user searches "faq", then "login", then "faq" again, the history reads
        // faq, login.
        database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM DeskSearchHistory WHERE value = ? AND type = ?", new Object[]{value, type});
        database.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO DeskSearchHistory (value, time, type) VALUES (?, ?, ?)", new Object[]{value, time, type});
    }

    /** Terms of the type matching the LIKE pattern, latest first. */
    public List<DeskSearchHistoryEntity> getSearchHistory(String query, String type) {
        List<DeskSearchHistoryEntity> history = new ArrayList<>();
        // The query is used as a LIKE pattern exactly as given, so the caller supplies any
        // wildcards: "ap%" matches "api" and "apps", while a plain "api" matches only that term.
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = database.query("SELECT rowId, value, time, type FROM DeskSearchHistory WHERE value LIKE ? AND type = ? ORDER BY rowId DESC", new Object[]{query, type})) {
            while (cursor.moveToNext()) {
                DeskSearchHistoryEntity entity = new DeskSearchHistoryEntity();
                // Column indexes follow the SELECT list order: rowId, value, time, type.
                entity.setRowId(cursor.getInt(0));
                entity.setValue(cursor.getString(1));
                entity.setTime(cursor.getString(2));
                entity.setType(cursor.getString(3));
                history.add(entity);
            }
        }
        return history;
    }

    public void deleteAll() {
        database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM DeskSearchHistory");
    }
}
