/*
 * Concrete Room database for the log: it builds the SQLite open helper, tells Room's invalidation
 * tracker which table to watch, wipes data on request and hands out one shared LogDAO. Schema work
 * runs through the RoomOpenHelper delegate at version 1. On a fresh database it creates the
 * LogPojo table and Room's master table, it drops LogPojo when asked, and after a migration it
 * checks the real table against the expected shape.
 */
package com.quanotra.basemodule.log.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class LogDatabase_Impl extends LogDatabase {
    private volatile LogDAO _logDAO;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the first string passed after the delegate with the value stored
        // in room_master_table, so the value inserted in createAllTables must stay equal to it.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LogPojo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `logTitle` TEXT, `logMsg` TEXT, `error` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3579b3a40463f0b336d3e8baef9ddf37\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `LogPojo`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before user callbacks run, so
                // a callback's onOpen already sees a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsLogPojo = new HashMap<String, TableInfo.Column>(4);
                // Each Column gives name, type, whether it is NOT NULL, and its primary-key
                // position; only id is part of the key, at position 1.
                _columnsLogPojo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsLogPojo.put("logTitle", new TableInfo.Column("logTitle", "TEXT", false, 0));
                _columnsLogPojo.put("logMsg", new TableInfo.Column("logMsg", "TEXT", false, 0));
                _columnsLogPojo.put("error", new TableInfo.Column("error", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLogPojo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLogPojo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLogPojo = new TableInfo("LogPojo", _columnsLogPojo, _foreignKeysLogPojo, _indicesLogPojo);
                final TableInfo _existingLogPojo = TableInfo.read(_db, "LogPojo");
                // Any difference in columns, types, nullability, keys or indices fails the open,
                // putting both layouts in the message instead of running on a mismatched table.
                if (! _infoLogPojo.equals(_existingLogPojo)) {
                    throw new IllegalStateException("Migration didn't properly handle LogPojo(com.quanotra.basemodule.log.db.LogPojo).\n"
                            + " Expected:\n" + _infoLogPojo + "\n"
                            + " Found:\n" + _existingLogPojo);
                }
            }
        }, "3579b3a40463f0b336d3e8baef9ddf37", "a3180e478cc898f4268d807e60527d8e");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only LogPojo is tracked, so invalidation covers changes to that table alone.
        return new InvalidationTracker(this, "LogPojo");
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread, since the delete, checkpoint and VACUUM block on
        // disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LogPojo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, a full WAL checkpoint and VACUUM return the space; VACUUM
            // is skipped while an outer transaction is still open, because SQLite refuses it
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public LogDAO logDao() {
        // Double-checked locking on the volatile field: the fast path skips the lock once the DAO
        // exists, and the second null check inside makes concurrent first calls share one
        // LogDAO_Impl.
        if (_logDAO != null) {
            return _logDAO;
        } else {
            synchronized(this) {
                if(_logDAO == null) {
                    _logDAO = new LogDAO_Impl(this);
                }
                return _logDAO;
            }
        }
    }
}
