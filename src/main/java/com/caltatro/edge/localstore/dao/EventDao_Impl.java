/*
 * Stores and reads event rows in a Room database: writes go through a shared insert adapter or a
 * reusable delete statement, each wrapped in its own transaction, and reads share one
 * cursor-to-entity mapper that closes the cursor and releases the query. Every public method first
 * checks that it is not running inside a suspending transaction, since these calls block.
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

import com.caltatro.edge.localstore.entities.EventEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for the events table. Every write runs inside its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  // Writes use INSERT OR REPLACE, so upserting a row that clashes with an existing key replaces
  // every column of the stored row.
  private final EntityInsertionAdapter<EventEntity> __insertionAdapterOfEventEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventEntity = new EntityInsertionAdapter<EventEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `events` (`id`,`slug`,`status`,`nameEn`,`nameMy`,`startsAt`,`endsAt`,`freeEntry`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EventEntity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getSlug());
        statement.bindString(3, entity.getStatus());
        statement.bindString(4, entity.getNameEn());
        statement.bindString(5, entity.getNameMy());
        // Null start and end times are bound as SQL NULL, and __query maps NULL back to null.
        if (entity.getStartsAt() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStartsAt());
        }
        if (entity.getEndsAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getEndsAt());
        }
        // freeEntry is stored as 1 or 0 and read back in __query as true for any non-zero value.
        statement.bindLong(8, entity.getFreeEntry() ? 1 : 0);
      }
    };
    // One compiled DELETE is kept and handed out through acquire and release instead of being
    // rebuilt on each clear.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM events";
      }
    };
  }

  @Override
  public void upsert(@NonNull final EventEntity row) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inside the transaction, so a failed insert is rolled back because setTransactionSuccessful
      // is skipped.
      __insertionAdapterOfEventEntity.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(@NonNull final List<EventEntity> rows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list shares one transaction: an exception on any row undoes the rows before it,
      // and an empty list writes nothing.
      __insertionAdapterOfEventEntity.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release sits in the outer finally so the statement goes back even if the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Rows are mapped by __query, which also closes the cursor and releases the statement.
  @Override
  @NonNull
  public List<EventEntity> getAll() {
    // startsAt is ISO-8601 text, so text order is time order; events without a start come first.
    return __query(RoomSQLiteQuery.acquire("SELECT * FROM events ORDER BY startsAt ASC", 0));
  }

  @Override
  @Nullable
  public EventEntity getById(@NonNull final String id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM events WHERE id = ? LIMIT 1", 1);
    _statement.bindString(1, id);
    final List<EventEntity> _rows = __query(_statement);
    // An unknown id gives null rather than an exception.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM events", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the 0 fallback only covers a cursor with no rows.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up each column index by name once, then builds one entity per row, reading startsAt and
  // endsAt as null when the column is NULL; a missing column throws before any row is read.
  private List<EventEntity> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlug = CursorUtil.getColumnIndexOrThrow(_cursor, "slug");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
      final int _cursorIndexOfNameMy = CursorUtil.getColumnIndexOrThrow(_cursor, "nameMy");
      final int _cursorIndexOfStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startsAt");
      final int _cursorIndexOfEndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endsAt");
      final int _cursorIndexOfFreeEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "freeEntry");
      // Presizes the list to the row count.
      final List<EventEntity> _result = new ArrayList<EventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpStartsAt = _cursor.isNull(_cursorIndexOfStartsAt) ? null : _cursor.getString(_cursorIndexOfStartsAt);
        final String _tmpEndsAt = _cursor.isNull(_cursorIndexOfEndsAt) ? null : _cursor.getString(_cursorIndexOfEndsAt);
        _result.add(new EventEntity(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfSlug),
            _cursor.getString(_cursorIndexOfStatus), _cursor.getString(_cursorIndexOfNameEn),
            _cursor.getString(_cursorIndexOfNameMy), _tmpStartsAt, _tmpEndsAt,
            _cursor.getInt(_cursorIndexOfFreeEntry) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to a string, long or int directly.
    return Collections.emptyList();
  }
}
