/*
 * Room implementation written out by hand. It creates the single DeskSearchHistory table, hands
 * out one lazily created DAO, and registers that table with the invalidation tracker. The open
 * helper is given schema version 1, and schema validation is set to always pass. Clearing the
 * database goes through the DAO's delete.
 */
package com.zoho.desk.asap.common.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The database class Room instantiates for ASAPCommonDatabase (by its name with "_Impl").
 */
public class ASAPCommonDatabase_Impl extends ASAPCommonDatabase {

    private volatile DeskSearchHistoryDAO searchHistoryDAO;

    /**
     * Synchronized so that concurrent first calls still end up sharing one DAO instance.
     */
    @Override
    public synchronized DeskSearchHistoryDAO deskSearchHistoryDAO() {
        if (searchHistoryDAO == null) {
            searchHistoryDAO = new DeskSearchHistoryDAO(this);
        }
        return searchHistoryDAO;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // rowId is AUTOINCREMENT, so each newer insert gets a larger rowId. The DAO relies
                // on this to order history with the latest first.
                db.execSQL("CREATE TABLE IF NOT EXISTS DeskSearchHistory (rowId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, value TEXT, time TEXT, type TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS DeskSearchHistory");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Without storing the database and starting the tracker here, the invalidation
                // tracker would never be initialised for this database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Accepts whatever schema is found, with no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "desk_search_history_1", "desk_search_history_1");
        // For an in-memory builder, Room leaves configuration.name null, so the helper opens an
        // unnamed in-memory database.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table name here must match the one created in createAllTables.
        return new InvalidationTracker(this, "DeskSearchHistory");
    }

    @Override
    public void clearAllTables() {
        deskSearchHistoryDAO().deleteAll();
    }
}
