/*
 * Implements TicketTypeDao on top of Room's RoomDatabase, mapping TicketTypeEntity objects to rows
 * of the ticket_types table and back. Writes go through one insert-or-replace adapter or two
 * reusable delete statements, and each write runs in its own transaction. Reads bind a pooled
 * RoomSQLiteQuery, walk a Cursor and build entities column by column. Every method first asserts
 * it is not inside a suspending transaction, and every statement or cursor it acquires is released
 * in a finally block. The adapter's column order and bind indexes must stay in step with the
 * entity constructor used by the readers.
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

import com.caltatro.edge.localstore.entities.TicketTypeEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketTypeDao_Impl implements TicketTypeDao {
  // Database handle shared by the adapter, both delete statements and every query; all
  // transactions in this class begin and end on it.
  private final RoomDatabase __db;

  // Reusable insert-or-replace writer; upsert and upsertAll both go through it, so single and
  // batch writes use the same SQL and binding.
  private final EntityInsertionAdapter<TicketTypeEntity> __insertionAdapterOfTicketTypeEntity;

  // Shared statement holder: acquire hands out the cached compiled statement when no other caller
  // holds it, so every acquire must be paired with release.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  // Same sharing rule as the clear statement, with one positional argument for the event id that
  // is rebound on every call.
  private final SharedSQLiteStatement __preparedStmtOfClearForEvent;

  // Only builds the adapter and statement holders; no SQL is compiled or run until a method first
  // acquires them.
  public TicketTypeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketTypeEntity = new EntityInsertionAdapter<TicketTypeEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE means a row that collides on a unique or primary key is removed and
        // the new one written in its place, which is what makes insert act as an upsert. The 13
        // placeholders are numbered left to right and must match the bind indexes below.
        return "INSERT OR REPLACE INTO `ticket_types` (`id`,`eventId`,`nameEn`,`nameMy`,`faceValueMmk`,`taxComponentMmk`,`currency`,`taxInclusive`,`inventoryTotal`,`soldCount`,`visibility`,`minPerOrder`,`maxPerOrder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TicketTypeEntity entity) {
        // Every column here is bound without a null branch, so every getter must return a value;
        // bindString on the platform statement rejects a null string.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getEventId());
        statement.bindString(3, entity.getNameEn());
        statement.bindString(4, entity.getNameMy());
        // Money amounts are bound as 64-bit integers, so they are stored as whole numbers with no
        // fractional part.
        statement.bindLong(5, entity.getFaceValueMmk());
        statement.bindLong(6, entity.getTaxComponentMmk());
        statement.bindString(7, entity.getCurrency());
        // SQLite has no boolean type; true is stored as 1 and false as 0, and the readers below
        // turn any nonzero value back into true.
        final int _tmp = entity.getTaxInclusive() ? 1 : 0;
        statement.bindLong(8, _tmp);
        statement.bindLong(9, entity.getInventoryTotal());
        statement.bindLong(10, entity.getSoldCount());
        statement.bindString(11, entity.getVisibility());
        statement.bindLong(12, entity.getMinPerOrder());
        statement.bindLong(13, entity.getMaxPerOrder());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ticket_types";
        return _query;
      }
    };
    this.__preparedStmtOfClearForEvent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM ticket_types WHERE eventId = ?";
        return _query;
      }
    };
  }

  @Override
  public void upsert(@NonNull final TicketTypeEntity row) {
    // Room's check that this blocking call is not made during a coroutine-based transaction; it
    // fails before any database work starts.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this one nests inside it and the outer
    // transaction decides whether the write is kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTicketTypeEntity.insert(row);
      // Only marks success; the commit happens in endTransaction. If insert throws, this is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(@NonNull final List<TicketTypeEntity> rows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows are written inside one transaction, so a failure partway through rolls back the
      // whole batch; an empty list commits with no change.
      __insertionAdapterOfTicketTypeEntity.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and released in the outer finally, so it
    // returns to the shared holder even when the delete or commit throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        // Deletes every row of the table; the returned count of removed rows is not used.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void clearForEvent(@NonNull final String eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearForEvent.acquire();
    // Argument indexes are 1-based, so the single placeholder in the WHERE clause is index 1.
    int _argIndex = 1;
    _stmt.bindString(_argIndex, eventId);
    try {
      __db.beginTransaction();
      try {
        // Removes only rows whose eventId equals the argument; an id with no rows deletes nothing
        // and still commits.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfClearForEvent.release(_stmt);
    }
  }

  @Override
  @Nullable
  public TicketTypeEntity getById(@NonNull final String id) {
    final String _sql = "SELECT * FROM ticket_types WHERE id = ? LIMIT 1";
    // Takes a pooled query sized for one argument; the release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor as-is rather than a copy, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; a missing column
      // throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
      final int _cursorIndexOfNameMy = CursorUtil.getColumnIndexOrThrow(_cursor, "nameMy");
      final int _cursorIndexOfFaceValueMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "faceValueMmk");
      final int _cursorIndexOfTaxComponentMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "taxComponentMmk");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfTaxInclusive = CursorUtil.getColumnIndexOrThrow(_cursor, "taxInclusive");
      final int _cursorIndexOfInventoryTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTotal");
      final int _cursorIndexOfSoldCount = CursorUtil.getColumnIndexOrThrow(_cursor, "soldCount");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfMinPerOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "minPerOrder");
      final int _cursorIndexOfMaxPerOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPerOrder");
      final TicketTypeEntity _result;
      // moveToFirst returns false on an empty result, which is how an unknown id yields null. With
      // LIMIT 1, at most one row is read even if several share the id.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpNameEn;
        _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        final String _tmpNameMy;
        _tmpNameMy = _cursor.getString(_cursorIndexOfNameMy);
        final long _tmpFaceValueMmk;
        _tmpFaceValueMmk = _cursor.getLong(_cursorIndexOfFaceValueMmk);
        final long _tmpTaxComponentMmk;
        _tmpTaxComponentMmk = _cursor.getLong(_cursorIndexOfTaxComponentMmk);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        final boolean _tmpTaxInclusive;
        final int _tmp;
        // Reads the stored 1 or 0 for taxInclusive; for example 1 gives true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfTaxInclusive);
        _tmpTaxInclusive = _tmp != 0;
        final int _tmpInventoryTotal;
        _tmpInventoryTotal = _cursor.getInt(_cursorIndexOfInventoryTotal);
        final int _tmpSoldCount;
        _tmpSoldCount = _cursor.getInt(_cursorIndexOfSoldCount);
        final String _tmpVisibility;
        _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
        final int _tmpMinPerOrder;
        _tmpMinPerOrder = _cursor.getInt(_cursorIndexOfMinPerOrder);
        final int _tmpMaxPerOrder;
        _tmpMaxPerOrder = _cursor.getInt(_cursorIndexOfMaxPerOrder);
        _result = new TicketTypeEntity(_tmpId,_tmpEventId,_tmpNameEn,_tmpNameMy,_tmpFaceValueMmk,_tmpTaxComponentMmk,_tmpCurrency,_tmpTaxInclusive,_tmpInventoryTotal,_tmpSoldCount,_tmpVisibility,_tmpMinPerOrder,_tmpMaxPerOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the found and
      // not-found paths and when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @NonNull
  public List<TicketTypeEntity> forEvent(@NonNull final String eventId) {
    // Rows come back cheapest first by faceValueMmk; rows with equal face value have no set order
    // between them.
    final String _sql = "SELECT * FROM ticket_types WHERE eventId = ? ORDER BY faceValueMmk ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "nameEn");
      final int _cursorIndexOfNameMy = CursorUtil.getColumnIndexOrThrow(_cursor, "nameMy");
      final int _cursorIndexOfFaceValueMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "faceValueMmk");
      final int _cursorIndexOfTaxComponentMmk = CursorUtil.getColumnIndexOrThrow(_cursor, "taxComponentMmk");
      final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
      final int _cursorIndexOfTaxInclusive = CursorUtil.getColumnIndexOrThrow(_cursor, "taxInclusive");
      final int _cursorIndexOfInventoryTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "inventoryTotal");
      final int _cursorIndexOfSoldCount = CursorUtil.getColumnIndexOrThrow(_cursor, "soldCount");
      final int _cursorIndexOfVisibility = CursorUtil.getColumnIndexOrThrow(_cursor, "visibility");
      final int _cursorIndexOfMinPerOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "minPerOrder");
      final int _cursorIndexOfMaxPerOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "maxPerOrder");
      // Presized to the cursor's row count so the list does not grow while filling; an event with
      // no ticket types returns an empty list, never null.
      final List<TicketTypeEntity> _result = new ArrayList<TicketTypeEntity>(_cursor.getCount());
      // The cursor starts before the first row, so the loop visits every row once and stops when
      // the rows run out.
      while (_cursor.moveToNext()) {
        final TicketTypeEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEventId;
        _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        final String _tmpNameEn;
        _tmpNameEn = _cursor.getString(_cursorIndexOfNameEn);
        final String _tmpNameMy;
        _tmpNameMy = _cursor.getString(_cursorIndexOfNameMy);
        final long _tmpFaceValueMmk;
        _tmpFaceValueMmk = _cursor.getLong(_cursorIndexOfFaceValueMmk);
        final long _tmpTaxComponentMmk;
        _tmpTaxComponentMmk = _cursor.getLong(_cursorIndexOfTaxComponentMmk);
        final String _tmpCurrency;
        _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
        final boolean _tmpTaxInclusive;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfTaxInclusive);
        _tmpTaxInclusive = _tmp != 0;
        final int _tmpInventoryTotal;
        _tmpInventoryTotal = _cursor.getInt(_cursorIndexOfInventoryTotal);
        final int _tmpSoldCount;
        _tmpSoldCount = _cursor.getInt(_cursorIndexOfSoldCount);
        final String _tmpVisibility;
        _tmpVisibility = _cursor.getString(_cursorIndexOfVisibility);
        final int _tmpMinPerOrder;
        _tmpMinPerOrder = _cursor.getInt(_cursorIndexOfMinPerOrder);
        final int _tmpMaxPerOrder;
        _tmpMaxPerOrder = _cursor.getInt(_cursorIndexOfMaxPerOrder);
        _item = new TicketTypeEntity(_tmpId,_tmpEventId,_tmpNameEn,_tmpNameMy,_tmpFaceValueMmk,_tmpTaxComponentMmk,_tmpCurrency,_tmpTaxInclusive,_tmpInventoryTotal,_tmpSoldCount,_tmpVisibility,_tmpMinPerOrder,_tmpMaxPerOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    // Counts rows across all events, not just one.
    final String _sql = "SELECT COUNT(*) FROM ticket_types";
    // Zero arguments, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the else branch only covers an unexpected empty cursor
      // by reporting 0.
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list: this DAO handles no type that needs a converter instance passed in
    // from outside.
    return Collections.emptyList();
  }
}
