/*
 * Stores ticket revocations in Room, one row per ticketId: a batch upsert and a single-ticket
 * delete do the writing, and reads fetch one revocation, the largest syncedAt, or the row count.
 * Each write runs in its own transaction, and each read closes its cursor and releases its query
 * in finally blocks.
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

import com.caltatro.edge.localstore.entities.RevocationEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room data access for the revocations table, keyed by ticketId.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RevocationDao_Impl implements RevocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RevocationEntity> __insertionAdapterOfRevocationEntity;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public RevocationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE, so a revocation for a ticketId already stored overwrites revokedAt,
    // reason and syncedAt with the new values.
    this.__insertionAdapterOfRevocationEntity = new EntityInsertionAdapter<RevocationEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `revocations` (`ticketId`,`revokedAt`,`revokeReason`,`syncedAt`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final RevocationEntity entity) {
        statement.bindString(1, entity.getTicketId());
        statement.bindLong(2, entity.getRevokedAt());
        // A missing reason is stored as SQL NULL and read back as null in findByTicketId.
        if (entity.getRevokeReason() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRevokeReason());
        }
        statement.bindLong(4, entity.getSyncedAt());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM revocations WHERE ticketId = ?";
      }
    };
  }

  @Override
  public void upsertAll(@NonNull final List<RevocationEntity> revocations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The batch commits as one transaction: a failing row undoes the whole list, and an empty
      // list changes nothing.
      __insertionAdapterOfRevocationEntity.insert(revocations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deleting a ticketId with no row changes nothing and reports nothing, as the affected count is
  // not returned.
  @Override
  public void delete(@NonNull final String ticketId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindString(1, ticketId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, so the shared statement is returned even if the delete
      // throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  @Nullable
  public RevocationEntity findByTicketId(@NonNull final String ticketId) {
    // LIMIT 1 stops after the first match; null comes back when the ticket has no revocation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM revocations WHERE ticketId = ? LIMIT 1", 1);
    _statement.bindString(1, ticketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved before the row check, so a schema without these columns throws
      // even for an unknown ticket.
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfRevokedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "revokedAt");
      final int _cursorIndexOfRevokeReason = CursorUtil.getColumnIndexOrThrow(_cursor, "revokeReason");
      final int _cursorIndexOfSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "syncedAt");
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final String _tmpRevokeReason = _cursor.isNull(_cursorIndexOfRevokeReason) ? null : _cursor.getString(_cursorIndexOfRevokeReason);
      return new RevocationEntity(_cursor.getString(_cursorIndexOfTicketId), _cursor.getLong(_cursorIndexOfRevokedAt),
          _tmpRevokeReason, _cursor.getLong(_cursorIndexOfSyncedAt));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public Long maxSyncedAt() {
    // MAX over no rows is NULL, so an empty table gives null rather than 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT MAX(syncedAt) FROM revocations", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Worked case: syncedAt values 10 and 25 give 25; the isNull check turns an empty table's
      // NULL into null instead of a number.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM revocations", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) returns one row, so the 0 branch is only reached on an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed; every column is text or integer.
    return Collections.emptyList();
  }
}
