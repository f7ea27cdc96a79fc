/*
 * Keeps queued sync operations in Room: insert adds an op once per opId, markStatus and
 * incrementAttempt update one op by id, and byStatus and all read ops oldest first through one
 * shared mapper. Writes run in their own transactions, with prepared statements acquired and
 * released around them; count reports only PENDING ops.
 */
package com.caltatro.edge.localstore.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltatro.edge.localstore.entities.SyncQueueEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for the sync_queue table. Rows come back oldest first, so ops are pushed in
 * the order they were queued.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncQueueDao_Impl implements SyncQueueDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SyncQueueEntity> __insertionAdapterOfSyncQueueEntity;

  private final SharedSQLiteStatement __preparedStmtOfMarkStatus;

  private final SharedSQLiteStatement __preparedStmtOfIncrementAttempt;

  public SyncQueueDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSyncQueueEntity = new EntityInsertionAdapter<SyncQueueEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR IGNORE keeps the first row for an opId, with its status and attempt count.
        return "INSERT OR IGNORE INTO `sync_queue` (`opId`,`opType`,`payloadJson`,`createdAt`,`status`,`attemptCount`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SyncQueueEntity entity) {
        statement.bindString(1, entity.getOpId());
        statement.bindString(2, entity.getOpType());
        statement.bindString(3, entity.getPayloadJson());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindString(5, entity.getStatus());
        // attemptCount is taken from the entity on first insert and afterwards only changed by
        // incrementAttempt.
        statement.bindLong(6, entity.getAttemptCount());
      }
    };
    // status is free text, so markStatus stores whatever string it is given; count and byStatus
    // match it exactly, including case.
    this.__preparedStmtOfMarkStatus = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE sync_queue SET status = ? WHERE opId = ?";
      }
    };
    // The increment happens inside SQL, so there is no read before the write; an op at 2 attempts
    // becomes 3.
    this.__preparedStmtOfIncrementAttempt = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE sync_queue SET attemptCount = attemptCount + 1 WHERE opId = ?";
      }
    };
  }

  @Override
  public void insert(@NonNull final SyncQueueEntity op) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate opId is dropped silently by OR IGNORE and the transaction still commits, so
      // callers cannot tell from here whether a row was added.
      __insertionAdapterOfSyncQueueEntity.insert(op);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // An opId with no row updates nothing, and no error is raised.
  @Override
  public void markStatus(@NonNull final String opId, @NonNull final String status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkStatus.acquire();
    _stmt.bindString(1, status);
    _stmt.bindString(2, opId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally so the shared statement returns even if the update throws.
      __preparedStmtOfMarkStatus.release(_stmt);
    }
  }

  // Unknown opIds are ignored the same way as in markStatus.
  @Override
  public void incrementAttempt(@NonNull final String opId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementAttempt.acquire();
    _stmt.bindString(1, opId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfIncrementAttempt.release(_stmt);
    }
  }

  @Override
  @NonNull
  public List<SyncQueueEntity> byStatus(@NonNull final String status) {
    // Oldest createdAt first, so callers see ops in queue order; rows with equal createdAt come
    // back in an order SQL does not fix.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sync_queue WHERE status = ? ORDER BY createdAt ASC", 1);
    _statement.bindString(1, status);
    return __query(_statement);
  }

  @Override
  @NonNull
  public List<SyncQueueEntity> all() {
    // Returns every op whatever its status, oldest first, unlike count, which only counts PENDING.
    return __query(RoomSQLiteQuery.acquire("SELECT * FROM sync_queue ORDER BY createdAt ASC", 0));
  }

  @Override
  public int count() {
    // Only ops still waiting to be pushed are counted.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM sync_queue WHERE status = 'PENDING'", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) returns one row; 0 is only a fallback for an empty cursor.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Resolves column indexes by name once, then builds one entity per row; all six columns are read
  // as non-null, and the cursor and statement are freed in finally even if mapping throws.
  private List<SyncQueueEntity> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "opId");
      final int _cursorIndexOfOpType = CursorUtil.getColumnIndexOrThrow(_cursor, "opType");
      final int _cursorIndexOfPayloadJson = CursorUtil.getColumnIndexOrThrow(_cursor, "payloadJson");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptCount");
      // Presized to the cursor's row count.
      final List<SyncQueueEntity> _result = new ArrayList<SyncQueueEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new SyncQueueEntity(_cursor.getString(_cursorIndexOfOpId), _cursor.getString(_cursorIndexOfOpType),
            _cursor.getString(_cursorIndexOfPayloadJson), _cursor.getLong(_cursorIndexOfCreatedAt),
            _cursor.getString(_cursorIndexOfStatus), _cursor.getInt(_cursorIndexOfAttemptCount)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: all columns bind as text or integer.
    return Collections.emptyList();
  }
}
