/*
 * Stores and reads `ticket_issued` rows through a Room `RoomDatabase`, implementing
 * `TicketIssuedDao` with SQL bound to positional placeholders. Two write helpers are built once in
 * the constructor. One is an insertion adapter that maps each `TicketIssuedEntity` field to one of
 * fifteen columns. The other is a shared UPDATE that fills in ticketId, qrPayload and syncStatus
 * for the row found by localId. Each write runs in its own transaction. Each read acquires a
 * pooled query, builds entities from the cursor by column name, then closes the cursor and
 * releases the query in a finally block.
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

import com.caltatro.edge.localstore.entities.TicketIssuedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only the database handle and the two write helpers, all final and set once in the
 * constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketIssuedDao_Impl implements TicketIssuedDao {
  // Every query and transaction in this class runs against this database, on the calling thread.
  private final RoomDatabase __db;

  // Binds an entity's fifteen getters in column order each time `insert` is called.
  private final EntityInsertionAdapter<TicketIssuedEntity> __insertionAdapterOfTicketIssuedEntity;

  // Reusable UPDATE for `markSynced`; each call must acquire it and release it afterwards so the
  // same compiled statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfMarkSynced;

  public TicketIssuedDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketIssuedEntity = new EntityInsertionAdapter<TicketIssuedEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR ABORT makes a row that breaks a uniqueness or primary-key constraint fail with
        // an exception instead of replacing or skipping the stored row. Placeholders 1 to 15
        // follow the column list from left to right.
        return "INSERT OR ABORT INTO `ticket_issued` (`localId`,`ticketId`,`idempotencyKey`,`eventId`,`ticketTypeId`,`tender`,`amountMmk`,`commissionDeductedMmk`,`shiftId`,`issuedAtEpochMs`,`syncStatus`,`syncOpId`,`attendeeName`,`attendeePhoneHash`,`qrPayload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TicketIssuedEntity entity) {
        // Placeholder numbers must match the column order in `createQuery`: localId is 1, ticketId
        // 2, and so on up to qrPayload at 15. Changing one side alone writes values into the wrong
        // columns.
        statement.bindString(1, entity.getLocalId());
        // ticketId is the only column bound with a null check, so a row can be inserted without
        // it; `markSynced` sets it later on the same row.
        if (entity.getTicketId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTicketId());
        }
        // The remaining strings go through `bindString`, which does not accept null, so each of
        // these getters must return a value here.
        statement.bindString(3, entity.getIdempotencyKey());
        statement.bindString(4, entity.getEventId());
        statement.bindString(5, entity.getTicketTypeId());
        statement.bindString(6, entity.getTender());
        // Amounts and the issue time are stored as 64-bit integers via `bindLong`.
        statement.bindLong(7, entity.getAmountMmk());
        statement.bindLong(8, entity.getCommissionDeductedMmk());
        statement.bindString(9, entity.getShiftId());
        statement.bindLong(10, entity.getIssuedAtEpochMs());
        statement.bindString(11, entity.getSyncStatus());
        statement.bindString(12, entity.getSyncOpId());
        statement.bindString(13, entity.getAttendeeName());
        statement.bindString(14, entity.getAttendeePhoneHash());
        statement.bindString(15, entity.getQrPayload());
      }
    };
    this.__preparedStmtOfMarkSynced = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders run ticketId, qrPayload and syncStatus in the SET clause, then localId in
        // the WHERE clause; `markSynced` binds in this order, not in its parameter order.
        final String _query = "UPDATE ticket_issued SET ticketId = ?, qrPayload = ?, syncStatus = ? WHERE localId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(@NonNull final TicketIssuedEntity row) {
    // Throws if this thread is inside a coroutine-based transaction of this database, where a
    // blocking call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    // `setTransactionSuccessful` is reached only if the insert returns. An aborted insert
    // therefore ends the transaction without a commit, and its exception propagates to the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketIssuedEntity.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets ticketId, qrPayload and syncStatus on the row whose localId matches. If no row matches,
  // nothing changes and no error is raised, because the affected-row count from
  // `executeUpdateDelete` is discarded. Example: `markSynced("L1", "T9", "q", "s")` binds T9 to 1,
  // q to 2, s to 3 and L1 to 4.
  @Override
  public void markSynced(@NonNull final String localId, @NonNull final String ticketId,
      @NonNull final String qrPayload, @NonNull final String status) {
    __db.assertNotSuspendingTransaction();
    // The outer finally returns this shared statement even when the update throws, so later calls
    // can still acquire it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSynced.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, ticketId);
    _argIndex = 2;
    _stmt.bindString(_argIndex, qrPayload);
    _argIndex = 3;
    _stmt.bindString(_argIndex, status);
    _argIndex = 4;
    // localId is bound last because its WHERE placeholder follows the three SET placeholders.
    _stmt.bindString(_argIndex, localId);
    try {
      // Binding happens before the transaction starts; only the update runs inside it. If the
      // update throws, `setTransactionSuccessful` is skipped and the change rolls back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfMarkSynced.release(_stmt);
    }
  }

  // Returns the row whose localId equals the argument, or null when there is none; LIMIT 1 caps
  // the result at one row.
  @Override
  @Nullable
  public TicketIssuedEntity getByLocalId(@NonNull final String localId) {
    final String _sql = "SELECT * FROM ticket_issued WHERE localId = ? LIMIT 1";
    // Acquires a pooled query sized for one bound argument; the finally block returns it to the
    // pool once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, localId);
    __db.assertNotSuspendingTransaction();
    // The query runs synchronously with no cancellation signal, so the caller's thread blocks
    // until the cursor is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the order in which SELECT * returns them does not matter.
      // A missing column throws instead of silently reading the wrong field.
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfIdempotencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idempotencyKey");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTender = CursorUtil.getColumnIndexOrThrow(_cursor, "tender");
      final int _cursorIndexOfAmountMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "amountMmk");
      final int _cursorIndexOfCommissionDeductedMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionDeductedMmk");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfIssuedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAtEpochMs");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfSyncOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncOpId");
      final int _cursorIndexOfAttendeeName = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeName");
      final int _cursorIndexOfAttendeePhoneHash = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeePhoneHash");
      final int _cursorIndexOfQrPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPayload");
      final TicketIssuedEntity _result;
      // `moveToFirst` is false on an empty result, which is how an unknown localId turns into a
      // null return.
      if (_cursor.moveToFirst()) {
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final String _tmpTicketId;
        // ticketId is read through `isNull`, matching the nullable bind in the insert adapter;
        // every other column is read directly.
        if (_cursor.isNull(_cursorIndexOfTicketId)) {
          _tmpTicketId = null;
        } else {
          _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        }
        final String _tmpIdempotencyKey;
        _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        final String _tmpTender;
        _tmpTender = _cursor.getString(_cursorIndexOfTender);
        final long _tmpAmountMmk;
        _tmpAmountMmk = _cursor.getLong(_cursorIndexOfAmountMmk);
        final long _tmpCommissionDeductedMmk;
        _tmpCommissionDeductedMmk = _cursor.getLong(_cursorIndexOfCommissionDeductedMmk);
        final String _tmpShiftId;
        _tmpShiftId = _cursor.getString(_cursorIndexOfShiftId);
        final long _tmpIssuedAtEpochMs;
        _tmpIssuedAtEpochMs = _cursor.getLong(_cursorIndexOfIssuedAtEpochMs);
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        final String _tmpSyncOpId;
        _tmpSyncOpId = _cursor.getString(_cursorIndexOfSyncOpId);
        final String _tmpAttendeeName;
        _tmpAttendeeName = _cursor.getString(_cursorIndexOfAttendeeName);
        final String _tmpAttendeePhoneHash;
        _tmpAttendeePhoneHash = _cursor.getString(_cursorIndexOfAttendeePhoneHash);
        final String _tmpQrPayload;
        _tmpQrPayload = _cursor.getString(_cursorIndexOfQrPayload);
        // Constructor arguments follow the same fifteen-column order as the insert.
        _result = new TicketIssuedEntity(_tmpLocalId,_tmpTicketId,_tmpIdempotencyKey,_tmpEventId,_tmpTicketTypeId,_tmpTender,_tmpAmountMmk,_tmpCommissionDeductedMmk,_tmpShiftId,_tmpIssuedAtEpochMs,_tmpSyncStatus,_tmpSyncOpId,_tmpAttendeeName,_tmpAttendeePhoneHash,_tmpQrPayload);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query frees both even when reading a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Same read path as `getByLocalId`, but matches on idempotencyKey. Returns null when no row has
  // the key. If several rows share a key, LIMIT 1 with no ORDER BY returns one of them with no
  // fixed choice.
  @Override
  @Nullable
  public TicketIssuedEntity getByIdempotencyKey(@NonNull final String idempotencyKey) {
    final String _sql = "SELECT * FROM ticket_issued WHERE idempotencyKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, idempotencyKey);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfIdempotencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idempotencyKey");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTender = CursorUtil.getColumnIndexOrThrow(_cursor, "tender");
      final int _cursorIndexOfAmountMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "amountMmk");
      final int _cursorIndexOfCommissionDeductedMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionDeductedMmk");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfIssuedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAtEpochMs");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfSyncOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncOpId");
      final int _cursorIndexOfAttendeeName = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeName");
      final int _cursorIndexOfAttendeePhoneHash = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeePhoneHash");
      final int _cursorIndexOfQrPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPayload");
      final TicketIssuedEntity _result;
      // An empty result leaves `_result` null; otherwise only the first row is mapped.
      if (_cursor.moveToFirst()) {
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final String _tmpTicketId;
        if (_cursor.isNull(_cursorIndexOfTicketId)) {
          _tmpTicketId = null;
        } else {
          _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        }
        final String _tmpIdempotencyKey;
        _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        final String _tmpTender;
        _tmpTender = _cursor.getString(_cursorIndexOfTender);
        final long _tmpAmountMmk;
        _tmpAmountMmk = _cursor.getLong(_cursorIndexOfAmountMmk);
        final long _tmpCommissionDeductedMmk;
        _tmpCommissionDeductedMmk = _cursor.getLong(_cursorIndexOfCommissionDeductedMmk);
        final String _tmpShiftId;
        _tmpShiftId = _cursor.getString(_cursorIndexOfShiftId);
        final long _tmpIssuedAtEpochMs;
        _tmpIssuedAtEpochMs = _cursor.getLong(_cursorIndexOfIssuedAtEpochMs);
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        final String _tmpSyncOpId;
        _tmpSyncOpId = _cursor.getString(_cursorIndexOfSyncOpId);
        final String _tmpAttendeeName;
        _tmpAttendeeName = _cursor.getString(_cursorIndexOfAttendeeName);
        final String _tmpAttendeePhoneHash;
        _tmpAttendeePhoneHash = _cursor.getString(_cursorIndexOfAttendeePhoneHash);
        final String _tmpQrPayload;
        _tmpQrPayload = _cursor.getString(_cursorIndexOfQrPayload);
        // Arguments are passed in the same column order as the insert adapter binds them.
        _result = new TicketIssuedEntity(_tmpLocalId,_tmpTicketId,_tmpIdempotencyKey,_tmpEventId,_tmpTicketTypeId,_tmpTender,_tmpAmountMmk,_tmpCommissionDeductedMmk,_tmpShiftId,_tmpIssuedAtEpochMs,_tmpSyncStatus,_tmpSyncOpId,_tmpAttendeeName,_tmpAttendeePhoneHash,_tmpQrPayload);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row with the given attendeePhoneHash, newest issuedAtEpochMs first. No match
  // gives an empty list rather than null, and rows with equal timestamps have no defined relative
  // order.
  @Override
  @NonNull
  public List<TicketIssuedEntity> findByPhoneHash(@NonNull final String phoneHash) {
    final String _sql = "SELECT * FROM ticket_issued WHERE attendeePhoneHash = ? ORDER BY issuedAtEpochMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, phoneHash);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfIdempotencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idempotencyKey");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTender = CursorUtil.getColumnIndexOrThrow(_cursor, "tender");
      final int _cursorIndexOfAmountMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "amountMmk");
      final int _cursorIndexOfCommissionDeductedMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionDeductedMmk");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfIssuedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAtEpochMs");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfSyncOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncOpId");
      final int _cursorIndexOfAttendeeName = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeName");
      final int _cursorIndexOfAttendeePhoneHash = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeePhoneHash");
      final int _cursorIndexOfQrPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPayload");
      // The list is presized to the cursor's row count. The cursor starts before the first row, so
      // `moveToNext` visits each row exactly once.
      final List<TicketIssuedEntity> _result = new ArrayList<TicketIssuedEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TicketIssuedEntity _item;
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final String _tmpTicketId;
        // ticketId is the only nullable column, so only it is checked before reading.
        if (_cursor.isNull(_cursorIndexOfTicketId)) {
          _tmpTicketId = null;
        } else {
          _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        }
        final String _tmpIdempotencyKey;
        _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        final String _tmpTender;
        _tmpTender = _cursor.getString(_cursorIndexOfTender);
        final long _tmpAmountMmk;
        _tmpAmountMmk = _cursor.getLong(_cursorIndexOfAmountMmk);
        final long _tmpCommissionDeductedMmk;
        _tmpCommissionDeductedMmk = _cursor.getLong(_cursorIndexOfCommissionDeductedMmk);
        final String _tmpShiftId;
        _tmpShiftId = _cursor.getString(_cursorIndexOfShiftId);
        final long _tmpIssuedAtEpochMs;
        _tmpIssuedAtEpochMs = _cursor.getLong(_cursorIndexOfIssuedAtEpochMs);
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        final String _tmpSyncOpId;
        _tmpSyncOpId = _cursor.getString(_cursorIndexOfSyncOpId);
        final String _tmpAttendeeName;
        _tmpAttendeeName = _cursor.getString(_cursorIndexOfAttendeeName);
        final String _tmpAttendeePhoneHash;
        _tmpAttendeePhoneHash = _cursor.getString(_cursorIndexOfAttendeePhoneHash);
        final String _tmpQrPayload;
        _tmpQrPayload = _cursor.getString(_cursorIndexOfQrPayload);
        _item = new TicketIssuedEntity(_tmpLocalId,_tmpTicketId,_tmpIdempotencyKey,_tmpEventId,_tmpTicketTypeId,_tmpTender,_tmpAmountMmk,_tmpCommissionDeductedMmk,_tmpShiftId,_tmpIssuedAtEpochMs,_tmpSyncStatus,_tmpSyncOpId,_tmpAttendeeName,_tmpAttendeePhoneHash,_tmpQrPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows with the given syncStatus, oldest issuedAtEpochMs first; rows issued at 1000,
  // 3000 and 2000 come back as 1000, 2000, 3000. Returns an empty list when no row matches.
  @Override
  @NonNull
  public List<TicketIssuedEntity> byStatus(@NonNull final String status) {
    final String _sql = "SELECT * FROM ticket_issued WHERE syncStatus = ? ORDER BY issuedAtEpochMs ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfIdempotencyKey = CursorUtil.getColumnIndexOrThrow(_cursor, "idempotencyKey");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfTicketTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketTypeId");
      final int _cursorIndexOfTender = CursorUtil.getColumnIndexOrThrow(_cursor, "tender");
      final int _cursorIndexOfAmountMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "amountMmk");
      final int _cursorIndexOfCommissionDeductedMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "commissionDeductedMmk");
      final int _cursorIndexOfShiftId = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftId");
      final int _cursorIndexOfIssuedAtEpochMs = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAtEpochMs");
      final int _cursorIndexOfSyncStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "syncStatus");
      final int _cursorIndexOfSyncOpId = CursorUtil.getColumnIndexOrThrow(_cursor, "syncOpId");
      final int _cursorIndexOfAttendeeName = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeeName");
      final int _cursorIndexOfAttendeePhoneHash = CursorUtil.getColumnIndexOrThrow(_cursor, "attendeePhoneHash");
      final int _cursorIndexOfQrPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "qrPayload");
      // Same mapping as `findByPhoneHash`; only the filter column and sort direction differ.
      final List<TicketIssuedEntity> _result = new ArrayList<TicketIssuedEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TicketIssuedEntity _item;
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final String _tmpTicketId;
        if (_cursor.isNull(_cursorIndexOfTicketId)) {
          _tmpTicketId = null;
        } else {
          _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        }
        final String _tmpIdempotencyKey;
        _tmpIdempotencyKey = _cursor.getString(_cursorIndexOfIdempotencyKey);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpTicketTypeId;
        _tmpTicketTypeId = _cursor.getString(_cursorIndexOfTicketTypeId);
        final String _tmpTender;
        _tmpTender = _cursor.getString(_cursorIndexOfTender);
        final long _tmpAmountMmk;
        _tmpAmountMmk = _cursor.getLong(_cursorIndexOfAmountMmk);
        final long _tmpCommissionDeductedMmk;
        _tmpCommissionDeductedMmk = _cursor.getLong(_cursorIndexOfCommissionDeductedMmk);
        final String _tmpShiftId;
        _tmpShiftId = _cursor.getString(_cursorIndexOfShiftId);
        final long _tmpIssuedAtEpochMs;
        _tmpIssuedAtEpochMs = _cursor.getLong(_cursorIndexOfIssuedAtEpochMs);
        final String _tmpSyncStatus;
        _tmpSyncStatus = _cursor.getString(_cursorIndexOfSyncStatus);
        final String _tmpSyncOpId;
        _tmpSyncOpId = _cursor.getString(_cursorIndexOfSyncOpId);
        final String _tmpAttendeeName;
        _tmpAttendeeName = _cursor.getString(_cursorIndexOfAttendeeName);
        final String _tmpAttendeePhoneHash;
        _tmpAttendeePhoneHash = _cursor.getString(_cursorIndexOfAttendeePhoneHash);
        final String _tmpQrPayload;
        _tmpQrPayload = _cursor.getString(_cursorIndexOfQrPayload);
        _item = new TicketIssuedEntity(_tmpLocalId,_tmpTicketId,_tmpIdempotencyKey,_tmpEventId,_tmpTicketTypeId,_tmpTender,_tmpAmountMmk,_tmpCommissionDeductedMmk,_tmpShiftId,_tmpIssuedAtEpochMs,_tmpSyncStatus,_tmpSyncOpId,_tmpAttendeeName,_tmpAttendeePhoneHash,_tmpQrPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every row in the table, whatever its sync status.
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM ticket_issued";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) without GROUP BY always yields exactly one row, so the zero branch is only a
      // fallback for a cursor with no rows.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that no type converters are needed, since every column is bound and read as a plain
  // string or integer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
