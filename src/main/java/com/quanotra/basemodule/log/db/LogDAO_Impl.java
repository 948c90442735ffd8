/*
 * Implements LogDAO over the Room database passed to the constructor, mapping LogPojo objects to
 * rows of the LogPojo table. The constructor prepares three reusable statements, one each for
 * insert, update and delete-all. Every write runs in its own transaction that commits only if the
 * statement completes; an exception skips setTransactionSuccessful, so endTransaction rolls the
 * work back. Reads build their query per call and copy each row into a new LogPojo.
 */
package com.quanotra.basemodule.log.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class LogDAO_Impl implements LogDAO {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfLogPojo;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfLogPojo;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public LogDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLogPojo = new EntityInsertionAdapter<LogPojo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so that SQLite's AUTOINCREMENT picks the
                // key; a nonzero id is stored as given, and if that id already exists, OR ABORT
                // makes the insert fail.
                return "INSERT OR ABORT INTO `LogPojo`(`id`,`logTitle`,`logMsg`,`error`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogPojo value) {
                stmt.bindLong(1, value.getId());
                if (value.getLogTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLogTitle());
                }
                if (value.getLogMsg() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLogMsg());
                }
                // The boolean error flag is stored as 1 or 0 to match the INTEGER NOT NULL column;
                // getAll reads any nonzero value back as true.
                stmt.bindLong(4, value.isError() ? 1 : 0);
            }
        };
        this.__updateAdapterOfLogPojo = new EntityDeletionOrUpdateAdapter<LogPojo>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `LogPojo` SET `id` = ?,`logTitle` = ?,`logMsg` = ?,`error` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogPojo value) {
                stmt.bindLong(1, value.getId());
                if (value.getLogTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLogTitle());
                }
                if (value.getLogMsg() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getLogMsg());
                }
                stmt.bindLong(4, value.isError() ? 1 : 0);
                // The id is bound twice, as the new value and as the row to match, so a LogPojo
                // updates the row carrying its own id; if no such row exists nothing changes.
                stmt.bindLong(5, value.getId());
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM LogPojo";
                return _query;
            }
        };
    }

    @Override
    public long insert(LogPojo logPojo) {
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfLogPojo.insertAndReturnId(logPojo);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(LogPojo logPojo) {
        __db.beginTransaction();
        try {
            __updateAdapterOfLogPojo.handle(logPojo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // The shared statement is taken before the transaction and handed back in finally after it
        // ends, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<LogPojo> getAll() {
        // Rows come back in ascending id order, which for auto-assigned keys is insertion order.
        final String _sql = "SELECT * FROM LogPojo ORDER BY id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLogTitle = _cursor.getColumnIndexOrThrow("logTitle");
            final int _cursorIndexOfLogMsg = _cursor.getColumnIndexOrThrow("logMsg");
            final int _cursorIndexOfError = _cursor.getColumnIndexOrThrow("error");
            // The list is sized from the cursor's row count so it does not grow while filling; an
            // empty table gives an empty list.
            final List<LogPojo> _result = new ArrayList<LogPojo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LogPojo _item;
                final String _tmpLogTitle;
                _tmpLogTitle = _cursor.getString(_cursorIndexOfLogTitle);
                final String _tmpLogMsg;
                _tmpLogMsg = _cursor.getString(_cursorIndexOfLogMsg);
                final boolean _tmpError;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfError);
                _tmpError = _tmp != 0;
                // The constructor takes only title, message and flag, so the id is set afterwards
                // from the id column.
                _item = new LogPojo(_tmpLogTitle,_tmpLogMsg,_tmpError);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query object released in finally, even when a column
            // lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
