/*
 * Implements UpdateAppDao on the Room database. Two statement adapters bind every UpdateInfo field
 * into the insert and update SQL, while the two queries read back the row with the highest id.
 * Each write runs in its own transaction, and each query releases its cursor and statement in a
 * finally block, so a failure doesn't leave them open.
 */
package com.quanotra.basemodule.updatechecker;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class UpdateAppDao_Impl implements UpdateAppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUpdateInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUpdateInfo;

  public UpdateAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUpdateInfo = new EntityInsertionAdapter<UpdateInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a fresh UpdateInfo with id 0 gets the next
        // autoincrement id. A nonzero id is inserted as given, and ABORT fails the insert if that
        // id already exists.
        return "INSERT OR ABORT INTO `UpdateInfo`(`id`,`a_n`,`v_c`,`v_n`,`u`,`s`,`lut`,`ip`,`err`,`u_d`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateInfo value) {
        stmt.bindLong(1, value.id);
        // Null strings bind as SQL NULL, which the TEXT columns allow. Bind indexes follow the
        // column order in the query, from 1 for id through 10 for u_d.
        if (value.appName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appName);
        }
        if (value.versionCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.versionCode);
        }
        if (value.versionName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.versionName);
        }
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        if (value.appStore == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.appStore);
        }
        stmt.bindLong(7, value.lastUpdateTime);
        final int _tmp;
        // Booleans become 1 or 0 for the NOT NULL INTEGER columns.
        _tmp = value.inProcess ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.error ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.mustUpdate ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
      }
    };
    this.__updateAdapterOfUpdateInfo = new EntityDeletionOrUpdateAdapter<UpdateInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UpdateInfo` SET `id` = ?,`a_n` = ?,`v_c` = ?,`v_n` = ?,`u` = ?,`s` = ?,`lut` = ?,`ip` = ?,`err` = ?,`u_d` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpdateInfo value) {
        // The id is bound twice: index 1 rewrites it and index 11 picks the row, so an object
        // whose id matches no row changes nothing.
        stmt.bindLong(1, value.id);
        if (value.appName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appName);
        }
        if (value.versionCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.versionCode);
        }
        if (value.versionName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.versionName);
        }
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        if (value.appStore == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.appStore);
        }
        stmt.bindLong(7, value.lastUpdateTime);
        final int _tmp;
        _tmp = value.inProcess ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.error ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.mustUpdate ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        stmt.bindLong(11, value.id);
      }
    };
  }

  @Override
  public long insert(UpdateInfo updateInfo) {
    // The transaction makes the insert atomic; if the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the new row id, for example 1 for the first row in an empty table.
      long _result = __insertionAdapterOfUpdateInfo.insertAndReturnId(updateInfo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(UpdateInfo updateInfo) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUpdateInfo.handle(updateInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UpdateInfo getLastUpdate() {
    // The row with the largest id counts as the current update state.
    final String _sql = "SELECT * FROM UpdateInfo ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up by name once, and a missing column throws instead of
      // reading the wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("a_n");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("v_c");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("v_n");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("u");
      final int _cursorIndexOfAppStore = _cursor.getColumnIndexOrThrow("s");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lut");
      final int _cursorIndexOfInProcess = _cursor.getColumnIndexOrThrow("ip");
      final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("err");
      final int _cursorIndexOfMustUpdate = _cursor.getColumnIndexOrThrow("u_d");
      final UpdateInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new UpdateInfo();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.appName = _cursor.getString(_cursorIndexOfAppName);
        _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.appStore = _cursor.getString(_cursorIndexOfAppStore);
        _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfInProcess);
        // Any nonzero integer reads as true, matching the 1 written for true.
        _result.inProcess = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfError);
        _result.error = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfMustUpdate);
        _result.mustUpdate = _tmp_2 != 0;
      } else {
        // An empty table yields null, which callers must check.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isInProcess() {
    // Reads only the ip flag of the newest row.
    final String _sql = "SELECT ip FROM UpdateInfo ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // With no rows, nothing counts as in process, so the result is false.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
