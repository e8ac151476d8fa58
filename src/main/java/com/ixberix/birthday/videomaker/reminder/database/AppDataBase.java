/*
 * Keeps one Room database for the whole app, opened under the name in Constants.databaseName, and
 * hands out its reminder DAO.
 */
package com.ixberix.birthday.videomaker.reminder.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.constants.Constants;
import app.reminder.dao.ReminderDao;

/**
 * App Database
 */
public abstract class AppDataBase extends RoomDatabase {

    private static AppDataBase instance;

    public abstract ReminderDao reminderDao();

    public static AppDataBase getInstance(Context context) {
        // The database is built once and then cached. The application context is used so the
        // cached database holds no receiver or activity context.
        if (instance == null)
            // the alarm receiver reads reminders synchronously on the main thread
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, Constants.databaseName)
                    .allowMainThreadQueries()
                    .build();
        return instance;
    }
}
