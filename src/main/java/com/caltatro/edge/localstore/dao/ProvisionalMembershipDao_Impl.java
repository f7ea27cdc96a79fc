/*
 * Keeps provisional membership rows in Room: upserts replace rows wholesale, markUsed stamps a QR
 * serial's first use, purgeExpired drops rows past their expiry, and reads check use by serial or
 * fetch one row by its four key parts. Every update and delete runs through __update, which wraps
 * one prepared statement in a transaction and returns the rows changed, while each prepared
 * statement is acquired and released around that call. Blocking calls fail fast inside a
 * suspending transaction.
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

import com.caltatro.edge.localstore.entities.ProvisionalMembershipEntity;

import java.util.Collections;
import java.util.List;

/**
 * Room data access for the provisional_membership table, keyed by (tenantId, eventId, qrSerial,
 * idempotencyKey).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProvisionalMembershipDao_Impl implements ProvisionalMembershipDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProvisionalMembershipEntity> __insertionAdapterOfProvisionalMembershipEntity;

  // Shared prepared statements: each is acquired for one call and released in a finally block, so
  // one compiled statement is reused.
  private final SharedSQLiteStatement __preparedStmtOfMarkUsed;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfPurgeExpired;

  public ProvisionalMembershipDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: writing a row whose key already exists overwrites all ten columns, used
    // and usedAtEpochMs included.
    this.__insertionAdapterOfProvisionalMembershipEntity = new EntityInsertionAdapter<ProvisionalMembershipEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `provisional_membership` (`tenantId`,`eventId`,`qrSerial`,`idempotencyKey`,`deviceId`,`issuedAtEpochMs`,`expiresAtEpochMs`,`used`,`usedAtEpochMs`,`receivedAtEpochMs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ProvisionalMembershipEntity entity) {
        statement.bindString(1, entity.getTenantId());
        statement.bindString(2, entity.getEventId());
        statement.bindString(3, entity.getQrSerial());
        statement.bindString(4, entity.getIdempotencyKey());
        statement.bindString(5, entity.getDeviceId());
        statement.bindLong(6, entity.getIssuedAtEpochMs());
        statement.bindLong(7, entity.getExpiresAtEpochMs());
        // used is bound as a plain integer; markUsed writes 1 and isQrSerialUsed ignores it in
        // favour of usedAtEpochMs.
        statement.bindLong(8, entity.getUsed());
        // A null use time is stored as SQL NULL, which markUsed and isQrSerialUsed read as not yet
        // used.
        if (entity.getUsedAtEpochMs() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getUsedAtEpochMs());
        }
        statement.bindLong(10, entity.getReceivedAtEpochMs());
      }
    };
    this.__preparedStmtOfMarkUsed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Only a row not used yet is stamped, so the first use time is kept.
        return "UPDATE provisional_membership SET used = 1, usedAtEpochMs = ? WHERE qrSerial = ? AND usedAtEpochMs IS NULL";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM provisional_membership";
      }
    };
    this.__preparedStmtOfPurgeExpired = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Strictly earlier: a row expiring exactly at the given time is kept.
        return "DELETE FROM provisional_membership WHERE expiresAtEpochMs < ?";
      }
    };
  }

  @Override
  public void upsert(@NonNull final ProvisionalMembershipEntity row) {
    // The insert and its commit happen in a transaction of their own, outside any coroutine
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProvisionalMembershipEntity.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(@NonNull final List<ProvisionalMembershipEntity> rows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows share one transaction, so a failure part way leaves none of them written.
      __insertionAdapterOfProvisionalMembershipEntity.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stamps every row with this serial, whatever its tenant, event or key; the return is how many
  // rows changed. Example: a first call at 1000 returns 1 and stores 1000, a second call at 2000
  // returns 0 and 1000 stays.
  @Override
  public int markUsed(@NonNull final String qrSerial, final long atEpochMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkUsed.acquire();
    // Parameters are bound in SQL order: time first, serial second.
    _stmt.bindLong(1, atEpochMs);
    _stmt.bindString(2, qrSerial);
    try {
      return __update(_stmt);
    } finally {
      // The statement goes back to the shared holder even if the update throws.
      __preparedStmtOfMarkUsed.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      // The deleted row count is dropped here, unlike in markUsed and purgeExpired.
      __update(_stmt);
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  // Returns the rows deleted. With atEpochMs 5000, rows expiring at 4999 go and rows at 5000 stay.
  @Override
  public int purgeExpired(final long atEpochMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPurgeExpired.acquire();
    _stmt.bindLong(1, atEpochMs);
    try {
      return __update(_stmt);
    } finally {
      __preparedStmtOfPurgeExpired.release(_stmt);
    }
  }

  // Begins a transaction, runs the bound statement, and marks success only after it returns, so a
  // throwing statement is rolled back by endTransaction.
  private int __update(final SupportSQLiteStatement _stmt) {
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean isQrSerialUsed(@NonNull final String qrSerial) {
    // Use is judged by usedAtEpochMs alone, across every tenant, event and key sharing the serial;
    // EXISTS gives 0 or 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM provisional_membership WHERE qrSerial = ? AND usedAtEpochMs IS NOT NULL)", 1);
    _statement.bindString(1, qrSerial);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public ProvisionalMembershipEntity lookup(@NonNull final String tenantId, @NonNull final String eventId,
      @NonNull final String qrSerial, @NonNull final String idempotencyKey) {
    // All four key parts must match, and LIMIT 1 reads at most one row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM provisional_membership WHERE tenantId = ? AND eventId = ? AND qrSerial = ? AND idempotencyKey = ? LIMIT 1", 4);
    _statement.bindString(1, tenantId);
    _statement.bindString(2, eventId);
    _statement.bindString(3, qrSerial);
    _statement.bindString(4, idempotencyKey);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved before checking for a row, so a missing column throws even
      // when nothing matches.
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "tenantId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfQrSerial = CursorUtil.getColumnIndexOrThrow(_cursor, "qrSerial");
      final int _cursorIndexOfIdempotencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idempotencyKey");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfIssuedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAtEpochMs");
      final int _cursorIndexOfExpiresAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtEpochMs");
      final int _cursorIndexOfUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "used");
      final int _cursorIndexOfUsedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "usedAtEpochMs");
      final int _cursorIndexOfReceivedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedAtEpochMs");
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Checked with isNull first, so an unused row keeps a null use time rather than a number.
      final Long _tmpUsedAtEpochMs = _cursor.isNull(_cursorIndexOfUsedAtEpochMs) ? null : _cursor.getLong(_cursorIndexOfUsedAtEpochMs);
      return new ProvisionalMembershipEntity(_cursor.getString(_cursorIndexOfTenantId), _cursor.getString(_cursorIndexOfEventId),
          _cursor.getString(_cursorIndexOfQrSerial), _cursor.getString(_cursorIndexOfIdempotencyKey),
          _cursor.getString(_cursorIndexOfDeviceId), _cursor.getLong(_cursorIndexOfIssuedAtEpochMs),
          _cursor.getLong(_cursorIndexOfExpiresAtEpochMs), _cursor.getInt(_cursorIndexOfUsed), _tmpUsedAtEpochMs,
          _cursor.getLong(_cursorIndexOfReceivedAtEpochMs));
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM provisional_membership", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) gives exactly one row, so the 0 branch is only a fallback.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: each column binds as text or integer directly.
    return Collections.emptyList();
  }
}
