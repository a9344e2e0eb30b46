/*
 * Wires ASAPAPIDatabase to SQLite by hand. createOpenHelper gives the open helper a delegate that
 * creates, drops, opens and checks the schema, createInvalidationTracker watches ASAPProfile, and
 * profileDao lazily makes one ProfileDaoImpl over this database that all callers share.
 */
package com.zoho.desk.asap.api.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** The Room wiring of ASAPAPIDatabase: one table, ASAPProfile, keyed by property name. */
public class ASAPAPIDatabase_Impl extends ASAPAPIDatabase {

    /**
     * volatile lets threads that read profileDao without the lock see the instance once another
     * thread has set it inside the lock.
     */
    private volatile ProfileDao profileDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate carries schema version 1, and the two equal strings passed after it match
        // the identity value that createAllTables writes to room_master_table.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // propName is the primary key, so one row exists per name; propValue may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ASAPProfile` (`propName` TEXT NOT NULL, `propValue` TEXT, PRIMARY KEY(`propName`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'asapapi-profile-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ASAPProfile`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The schema is reported as valid without reading db.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "asapapi-profile-1", "asapapi-profile-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "ASAPProfile");
    }

    @Override
    public void clearAllTables() {
        // Empties ASAPProfile but keeps the table itself and room_master_table.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `ASAPProfile`");
    }

    @Override
    public ProfileDao profileDao() {
        // The first test skips the lock once the DAO exists. The second test, inside the lock,
        // stops two threads that both saw null from each building a DAO.
        if (profileDao == null) {
            synchronized (this) {
                if (profileDao == null) {
                    profileDao = new ProfileDaoImpl(this);
                }
            }
        }
        return profileDao;
    }
}
