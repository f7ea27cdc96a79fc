/*
 * Tracks per-ticket scan state in `ticket_scan_state`: a scan count, the last scan time and the
 * last scan type. `ensure` adds a row only when none conflicts. `incrementScan` bumps the counter
 * inside SQL. `recordScan` runs the interface's default `recordScan` logic inside one transaction
 * so its steps commit or roll back together. Reads return a whole row or just the last scan type,
 * and null when the ticket has no row.
 */
package com.caltatro.edge.localstore.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltatro.edge.localstore.entities.TicketScanStateEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketScanStateDao_Impl implements TicketScanStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TicketScanStateEntity> __insertionAdapterOfTicketScanStateEntity;

  // Shared UPDATE for `incrementScan`; it is acquired and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfIncrementScan;

  public TicketScanStateDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketScanStateEntity = new EntityInsertionAdapter<TicketScanStateEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR IGNORE keeps any existing row on a constraint conflict and silently skips the
        // new one. Calling `ensure` again for a stored ticket therefore leaves its scannedCount as
        // it was.
        return "INSERT OR IGNORE INTO `ticket_scan_state` (`ticketId`,`scannedCount`,`lastScannedAtEpochMs`,`lastScanType`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TicketScanStateEntity entity) {
        statement.bindString(1, entity.getTicketId());
        statement.bindLong(2, entity.getScannedCount());
        // lastScannedAtEpochMs is a nullable Long: null is stored as SQL NULL and `get` reads it
        // back as null.
        if (entity.getLastScannedAtEpochMs() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getLastScannedAtEpochMs());
        }
        statement.bindString(4, entity.getLastScanType());
      }
    };
    this.__preparedStmtOfIncrementScan = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The increment is computed inside the statement, so no separate read is needed; a row
        // with scannedCount 2 holds 3 after one call. A ticketId with no row updates nothing and
        // raises no error.
        final String _query = "UPDATE ticket_scan_state SET scannedCount = scannedCount + 1, lastScannedAtEpochMs = ?, lastScanType = ? WHERE ticketId = ?";
        return _query;
      }
    };
  }

  @Override
  public void ensure(@NonNull final TicketScanStateEntity row) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketScanStateEntity.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int recordScan(@NonNull final String ticketId, final long atEpochMs,
      @NonNull final String scanType) {
    // Calls `TicketScanStateDao.DefaultImpls.recordScan` with this instance inside one
    // transaction. Its int result is returned only after `setTransactionSuccessful`, and an
    // exception ends the transaction without a commit.
    __db.beginTransaction();
    try {
      int _result = TicketScanStateDao.DefaultImpls.recordScan(TicketScanStateDao_Impl.this, ticketId, atEpochMs, scanType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void incrementScan(@NonNull final String ticketId, final long atEpochMs,
      @NonNull final String scanType) {
    __db.assertNotSuspendingTransaction();
    // Binding follows the SQL order: time at 1, scan type at 2, and ticketId at 3 in the WHERE
    // clause.
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementScan.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, atEpochMs);
    _argIndex = 2;
    _stmt.bindString(_argIndex, scanType);
    _argIndex = 3;
    _stmt.bindString(_argIndex, ticketId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncrementScan.release(_stmt);
    }
  }

  // Returns the stored row for ticketId, or null when none exists.
  @Override
  @Nullable
  public TicketScanStateEntity get(@NonNull final String ticketId) {
    final String _sql = "SELECT * FROM ticket_scan_state WHERE ticketId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ticketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfScannedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "scannedCount");
      final int _cursorIndexOfLastScannedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScannedAtEpochMs");
      final int _cursorIndexOfLastScanType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastScanType");
      final TicketScanStateEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpTicketId;
        _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        final int _tmpScannedCount;
        _tmpScannedCount = _cursor.getInt(_cursorIndexOfScannedCount);
        final Long _tmpLastScannedAtEpochMs;
        // A NULL time stays null instead of being read as 0 by `getLong`.
        if (_cursor.isNull(_cursorIndexOfLastScannedAtEpochMs)) {
          _tmpLastScannedAtEpochMs = null;
        } else {
          _tmpLastScannedAtEpochMs = _cursor.getLong(_cursorIndexOfLastScannedAtEpochMs);
        }
        final String _tmpLastScanType;
        _tmpLastScanType = _cursor.getString(_cursorIndexOfLastScanType);
        _result = new TicketScanStateEntity(_tmpTicketId,_tmpScannedCount,_tmpLastScannedAtEpochMs,_tmpLastScanType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public String getLastScanType(@NonNull final String ticketId) {
    // Selects a single column, read at index 0. Null comes back both when no row exists and when
    // the stored lastScanType is NULL, so the result alone cannot tell the two cases apart.
    final String _sql = "SELECT lastScanType FROM ticket_scan_state WHERE ticketId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ticketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed; every column maps to a string or a number.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
