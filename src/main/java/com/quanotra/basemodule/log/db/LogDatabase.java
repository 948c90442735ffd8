/*
 * Declares the log database, from which callers obtain a LogDAO through logDao().
 */
package com.quanotra.basemodule.log.db;

import androidx.room.RoomDatabase;

public abstract class LogDatabase extends RoomDatabase {

    public abstract LogDAO logDao();
}
