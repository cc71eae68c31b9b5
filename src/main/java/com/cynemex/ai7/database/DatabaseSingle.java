/*
 * Holds one Room database file, ai7.db, built from the application on the first getInstance call.
 * Synchronized stops two threads that call it at the same time from building two instances.
 */
package com.cynemex.ai7.database;

import androidx.room.Room;
import com.cynemex.ai7.MyApplication;

public class DatabaseSingle {
    private static DatabaseSingle instance;
    private final AppDatabase db;

    private DatabaseSingle() {
        db = Room.databaseBuilder(MyApplication.getInstance(), AppDatabase.class, "ai7.db").build();
    }

    public static synchronized DatabaseSingle getInstance() {
        if (instance == null) instance = new DatabaseSingle();
        return instance;
    }

    public AppDatabase getDb() {
        return db;
    }
}
