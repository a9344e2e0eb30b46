/*
 * Gives the app one shared Room database, stored as ASAPAPI.db, through which the profile DAO is
 * reached.
 */
package com.zoho.desk.asap.api.localdata;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class ASAPAPIDatabase extends RoomDatabase {

    private static ASAPAPIDatabase instance;

    /**
     * synchronized keeps two threads from each building a database. The first call builds it from
     * the application context, and later calls return the same instance and ignore their context.
     * Queries are allowed on the main thread.
     */
    public static synchronized ASAPAPIDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), ASAPAPIDatabase.class, "ASAPAPI.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract ProfileDao profileDao();
}
