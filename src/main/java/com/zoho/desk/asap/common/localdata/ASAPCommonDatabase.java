/*
 * Room database kept as one process-wide in-memory instance, so the search history lives only as
 * long as the process. The two instance methods forward to the DAO, and each added term is stamped
 * with the current time in milliseconds as a string.
 */
package com.zoho.desk.asap.common.localdata;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;

import java.util.List;

/**
 * Data the modules share, kept in memory: the search history of the KB and community searches.
 */
public abstract class ASAPCommonDatabase extends RoomDatabase {

    private static ASAPCommonDatabase instance;

    public abstract DeskSearchHistoryDAO deskSearchHistoryDAO();

    /**
     * Created lazily on first use, without locking. The application context is used so the
     * singleton never holds on to an activity. allowMainThreadQueries lets callers query on the UI
     * thread.
     */
    public static ASAPCommonDatabase getInMemoryDatabase(Context context) {
        if (instance == null) {
            instance = Room.inMemoryDatabaseBuilder(context.getApplicationContext(), ASAPCommonDatabase.class)
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    public void addSearchSuggestion(String value, DeskSearchHistoryEntity.SearchHistoryType type) {
        // type.getVal() supplies the stored type text, which getSearchHistory later matches
        // exactly.
        deskSearchHistoryDAO().insertOrUpdate(value, type.getVal(), String.valueOf(System.currentTimeMillis()));
    }

    public List<DeskSearchHistoryEntity> getSearchHistory(String query, String type) {
        return deskSearchHistoryDAO().getSearchHistory(query, type);
    }
}
