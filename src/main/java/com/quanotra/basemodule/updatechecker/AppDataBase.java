/*
 * A Room database whose single DAO reads and writes update-check records.
 */
package com.quanotra.basemodule.updatechecker;

import androidx.room.RoomDatabase;

public abstract class AppDataBase extends RoomDatabase {
    public abstract UpdateAppDao updateAppDao();
}
