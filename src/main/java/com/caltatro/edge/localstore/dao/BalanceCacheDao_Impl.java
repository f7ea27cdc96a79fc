/*
 * Keeps one cached balance record in the balance_cache table of a Room database. upsert writes an
 * entity with INSERT OR REPLACE inside its own transaction. get reads back only the row whose id
 * is 1 and maps its six columns into a new BalanceCacheEntity, or returns null when that row is
 * absent. Both methods use the RoomDatabase passed to the constructor.
 */
package com.caltatro.edge.localstore.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltatro.edge.localstore.entities.BalanceCacheEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BalanceCacheDao_Impl implements BalanceCacheDao {
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every upsert; it pairs the insert SQL with the
  // placeholder binding below.
  private final EntityInsertionAdapter<BalanceCacheEntity> __insertionAdapterOfBalanceCacheEntity;

  public BalanceCacheDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBalanceCacheEntity = new EntityInsertionAdapter<BalanceCacheEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a write with an existing id overwrite that row instead of failing on
        // the key, so one call serves as both create and update.
        return "INSERT OR REPLACE INTO `balance_cache` (`id`,`currentBalanceMmk`,`lastSyncedAt`,`localEstimateMmk`,`lowBalanceThresholdMmk`,`exhaustedFlag`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final BalanceCacheEntity entity) {
        // Placeholder positions follow the column list in the query above, with id at 1 and
        // exhaustedFlag at 6, so reordering only one side shifts values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCurrentBalanceMmk());
        statement.bindLong(3, entity.getLastSyncedAt());
        statement.bindLong(4, entity.getLocalEstimateMmk());
        statement.bindLong(5, entity.getLowBalanceThresholdMmk());
        statement.bindLong(6, entity.getExhaustedFlag());
      }
    };
  }

  @Override
  public void upsert(final BalanceCacheEntity balance) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBalanceCacheEntity.insert(balance);
      // If an exception skips this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public BalanceCacheEntity get() {
    // Only id 1 is read, so an entity upserted under any other id is stored but never returned
    // here.
    final String _sql = "SELECT * FROM balance_cache WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each lookup throws if the column is missing from the result, so a renamed or dropped
      // column fails here instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCurrentBalanceMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "currentBalanceMmk");
      final int _cursorIndexOfLastSyncedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncedAt");
      final int _cursorIndexOfLocalEstimateMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "localEstimateMmk");
      final int _cursorIndexOfLowBalanceThresholdMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "lowBalanceThresholdMmk");
      final int _cursorIndexOfExhaustedFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "exhaustedFlag");
      final BalanceCacheEntity _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final long _tmpCurrentBalanceMmk;
        _tmpCurrentBalanceMmk = _cursor.getLong(_cursorIndexOfCurrentBalanceMmk);
        final long _tmpLastSyncedAt;
        _tmpLastSyncedAt = _cursor.getLong(_cursorIndexOfLastSyncedAt);
        final long _tmpLocalEstimateMmk;
        _tmpLocalEstimateMmk = _cursor.getLong(_cursorIndexOfLocalEstimateMmk);
        final long _tmpLowBalanceThresholdMmk;
        _tmpLowBalanceThresholdMmk = _cursor.getLong(_cursorIndexOfLowBalanceThresholdMmk);
        final int _tmpExhaustedFlag;
        _tmpExhaustedFlag = _cursor.getInt(_cursorIndexOfExhaustedFlag);
        _result = new BalanceCacheEntity(_tmpId,_tmpCurrentBalanceMmk,_tmpLastSyncedAt,_tmpLocalEstimateMmk,_tmpLowBalanceThresholdMmk,_tmpExhaustedFlag);
      } else {
        // With no row yet, callers get null rather than a zero balance.
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when a column lookup throws, so the cursor is closed and the query object
      // acquired above is released.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to a plain long or int without a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
