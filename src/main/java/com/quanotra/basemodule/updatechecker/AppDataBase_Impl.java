/*
 * Implements the update-check database for Room. It builds the open helper that creates, validates
 * and opens the single UpdateInfo table, watches that table for invalidation, wipes its rows on
 * request and hands out one shared DAO. Schema version 1 goes to the open helper delegate, and the
 * two hash strings let Room tell whether a stored file matches this schema.
 */
package com.quanotra.basemodule.updatechecker;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  private volatile UpdateAppDao _updateAppDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The short column names map to UpdateInfo fields in the DAO: a_n appName, v_c
        // versionCode, v_n versionName, u url, s appStore, lut lastUpdateTime, ip inProcess, err
        // error and u_d mustUpdate. The booleans are stored as INTEGER 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UpdateInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `a_n` TEXT, `v_c` TEXT, `v_n` TEXT, `u` TEXT, `s` TEXT, `lut` INTEGER NOT NULL, `ip` INTEGER NOT NULL, `err` INTEGER NOT NULL, `u_d` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is written under row id 42 so that later opens can compare against it.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d04d268cd7f5518864083464c386478f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `UpdateInfo`");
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
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // those callbacks see a ready database.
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
        // The third argument marks NOT NULL, and the last is the primary-key position: 1 only for
        // id, 0 for every other column.
        final HashMap<String, TableInfo.Column> _columnsUpdateInfo = new HashMap<String, TableInfo.Column>(10);
        _columnsUpdateInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUpdateInfo.put("a_n", new TableInfo.Column("a_n", "TEXT", false, 0));
        _columnsUpdateInfo.put("v_c", new TableInfo.Column("v_c", "TEXT", false, 0));
        _columnsUpdateInfo.put("v_n", new TableInfo.Column("v_n", "TEXT", false, 0));
        _columnsUpdateInfo.put("u", new TableInfo.Column("u", "TEXT", false, 0));
        _columnsUpdateInfo.put("s", new TableInfo.Column("s", "TEXT", false, 0));
        _columnsUpdateInfo.put("lut", new TableInfo.Column("lut", "INTEGER", true, 0));
        _columnsUpdateInfo.put("ip", new TableInfo.Column("ip", "INTEGER", true, 0));
        _columnsUpdateInfo.put("err", new TableInfo.Column("err", "INTEGER", true, 0));
        _columnsUpdateInfo.put("u_d", new TableInfo.Column("u_d", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpdateInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUpdateInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUpdateInfo = new TableInfo("UpdateInfo", _columnsUpdateInfo, _foreignKeysUpdateInfo, _indicesUpdateInfo);
        final TableInfo _existingUpdateInfo = TableInfo.read(_db, "UpdateInfo");
        // Any difference from the table on disk, such as a missing column or a changed type, stops
        // the open with an exception that lists both shapes.
        if (! _infoUpdateInfo.equals(_existingUpdateInfo)) {
          throw new IllegalStateException("Migration didn't properly handle UpdateInfo(com.quanotra.basemodule.updatechecker.UpdateInfo).\n"
                  + " Expected:\n" + _infoUpdateInfo + "\n"
                  + " Found:\n" + _existingUpdateInfo);
        }
      }
    }, "d04d268cd7f5518864083464c386478f", "57d0a3960bfa0944dfb60ad6784b5b57");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "UpdateInfo");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `UpdateInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion to the main file.
      // VACUUM, which SQLite refuses inside a transaction, runs only when no outer transaction is
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UpdateAppDao updateAppDao() {
    // Double-checked locking: the volatile field lets most calls skip the lock, and the second
    // check inside it keeps two threads from creating two DAOs.
    if (_updateAppDao != null) {
      return _updateAppDao;
    } else {
      synchronized(this) {
        if(_updateAppDao == null) {
          _updateAppDao = new UpdateAppDao_Impl(this);
        }
        return _updateAppDao;
      }
    }
  }
}
