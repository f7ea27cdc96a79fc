/*
 * Implements ValidityCacheDao on top of Room, storing ValidityCacheEntity objects in the
 * validity_cache table and reading them back by ticket id or by signature payload hash. Writes use
 * an insert-or-replace adapter and a shared delete-all statement, each in its own transaction.
 * Reads bind a pooled query, map at most one cursor row and return null when nothing matches. The
 * zone id list goes through Converters in both directions, and the four optional columns are bound
 * and read with explicit null checks so that null survives the round trip.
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

import com.caltatro.edge.localstore.Converters;
import com.caltatro.edge.localstore.entities.ValidityCacheEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ValidityCacheDao_Impl implements ValidityCacheDao {
  // Database handle used for every transaction and query in this class.
  private final RoomDatabase __db;

  // Single writer behind both upsert methods, so one row and a batch go through the same SQL and
  // bindings.
  private final EntityInsertionAdapter<ValidityCacheEntity> __insertionAdapterOfValidityCacheEntity;

  // Shared delete-all statement; each acquire must be matched by a release, which clear does in a
  // finally block.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ValidityCacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfValidityCacheEntity = new EntityInsertionAdapter<ValidityCacheEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE turns a key collision into replacement of the old row, so writing the
        // same key again overwrites the stored entry. The 11 placeholders are matched by position
        // to the bind calls below.
        return "INSERT OR REPLACE INTO `validity_cache` (`ticketId`,`status`,`zoneIds`,`validFrom`,`validTo`,`signingKeyVersion`,`hmacSignatureB64`,`signaturePayloadHashB64`,`reEntryPolicy`,`reEntryCountRemaining`,`issuedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ValidityCacheEntity entity) {
        statement.bindString(1, entity.getTicketId());
        statement.bindString(2, entity.getStatus());
        // The list of zone ids is stored as a single text column; Converters turns it into that
        // string here and back into a list on read, so both directions must agree on the format.
        final String _tmp = Converters.INSTANCE.fromStringList(entity.getZoneIds());
        statement.bindString(3, _tmp);
        // validFrom and validTo are optional; a null value is written as SQL NULL rather than
        // passed to bindString, which rejects null.
        if (entity.getValidFrom() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getValidFrom());
        }
        if (entity.getValidTo() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getValidTo());
        }
        // The key version is bound as a long but read back with getInt, so it must fit in 32 bits
        // to survive the round trip.
        statement.bindLong(6, entity.getSigningKeyVersion());
        statement.bindString(7, entity.getHmacSignatureB64());
        statement.bindString(8, entity.getSignaturePayloadHashB64());
        // The re-entry policy may be absent, and is then stored as SQL NULL.
        if (entity.getReEntryPolicy() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getReEntryPolicy());
        }
        // The count is a boxed Integer; null is kept as SQL NULL so that no count is not confused
        // with a remaining count of 0.
        if (entity.getReEntryCountRemaining() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getReEntryCountRemaining());
        }
        statement.bindString(11, entity.getIssuedAt());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM validity_cache";
        return _query;
      }
    };
  }

  @Override
  public void upsert(@NonNull final ValidityCacheEntity row) {
    // Fails at once if this blocking call is made during a suspending transaction, which Room
    // forbids.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert runs in its own transaction; if it throws, setTransactionSuccessful is skipped
      // and endTransaction rolls it back.
      __insertionAdapterOfValidityCacheEntity.insert(row);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(@NonNull final List<ValidityCacheEntity> rows) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One transaction for the whole list: either every row is written or, on failure, none is;
      // an empty list just commits.
      __insertionAdapterOfValidityCacheEntity.insert(rows);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the shared statement
    // is returned even if the delete or commit fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    try {
      __db.beginTransaction();
      try {
        // Empties the whole cache; the number of removed rows is discarded.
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
  @Nullable
  public ValidityCacheEntity findByPayloadHash(@NonNull final String hashB64) {
    // Looks up by signature payload hash instead of by ticket id. If several rows carry the same
    // hash, LIMIT 1 returns just one of them, in no set order.
    final String _sql = "SELECT * FROM validity_cache WHERE signaturePayloadHashB64 = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, hashB64);
    __db.assertNotSuspendingTransaction();
    // The cursor is returned as-is, not copied, and with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name up front; a renamed or missing column throws here
      // instead of misreading data.
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfZoneIds = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneIds");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfSigningKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "signingKeyVersion");
      final int _cursorIndexOfHmacSignatureB64 = CursorUtil.getColumnIndexOrThrow(_cursor, "hmacSignatureB64");
      final int _cursorIndexOfSignaturePayloadHashB64 = CursorUtil.getColumnIndexOrThrow(_cursor, "signaturePayloadHashB64");
      final int _cursorIndexOfReEntryPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "reEntryPolicy");
      final int _cursorIndexOfReEntryCountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "reEntryCountRemaining");
      final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
      final ValidityCacheEntity _result;
      // With no matching hash the cursor is empty, moveToFirst returns false, and the method
      // returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpTicketId;
        _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final List<String> _tmpZoneIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfZoneIds);
        // Rebuilds the zone list from its stored text through the same converter used when
        // writing.
        _tmpZoneIds = Converters.INSTANCE.toStringList(_tmp);
        final String _tmpValidFrom;
        // isNull is checked first so a NULL column gives null rather than whatever getString
        // returns for it.
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmpValidFrom = null;
        } else {
          _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final String _tmpValidTo;
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmpValidTo = null;
        } else {
          _tmpValidTo = _cursor.getString(_cursorIndexOfValidTo);
        }
        final int _tmpSigningKeyVersion;
        _tmpSigningKeyVersion = _cursor.getInt(_cursorIndexOfSigningKeyVersion);
        final String _tmpHmacSignatureB64;
        _tmpHmacSignatureB64 = _cursor.getString(_cursorIndexOfHmacSignatureB64);
        final String _tmpSignaturePayloadHashB64;
        _tmpSignaturePayloadHashB64 = _cursor.getString(_cursorIndexOfSignaturePayloadHashB64);
        final String _tmpReEntryPolicy;
        if (_cursor.isNull(_cursorIndexOfReEntryPolicy)) {
          _tmpReEntryPolicy = null;
        } else {
          _tmpReEntryPolicy = _cursor.getString(_cursorIndexOfReEntryPolicy);
        }
        final Integer _tmpReEntryCountRemaining;
        // Needed because getInt on a NULL column gives 0; without this check an unset count would
        // come back as 0 re-entries left.
        if (_cursor.isNull(_cursorIndexOfReEntryCountRemaining)) {
          _tmpReEntryCountRemaining = null;
        } else {
          _tmpReEntryCountRemaining = _cursor.getInt(_cursorIndexOfReEntryCountRemaining);
        }
        final String _tmpIssuedAt;
        _tmpIssuedAt = _cursor.getString(_cursorIndexOfIssuedAt);
        _result = new ValidityCacheEntity(_tmpTicketId,_tmpStatus,_tmpZoneIds,_tmpValidFrom,_tmpValidTo,_tmpSigningKeyVersion,_tmpHmacSignatureB64,_tmpSignaturePayloadHashB64,_tmpReEntryPolicy,_tmpReEntryCountRemaining,_tmpIssuedAt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every path, including when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  @Nullable
  public ValidityCacheEntity getByTicketId(@NonNull final String ticketId) {
    // Same row mapping as the hash lookup but keyed by ticket id; an unknown id gives null.
    final String _sql = "SELECT * FROM validity_cache WHERE ticketId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ticketId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticketId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfZoneIds = CursorUtil.getColumnIndexOrThrow(_cursor, "zoneIds");
      final int _cursorIndexOfValidFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "validFrom");
      final int _cursorIndexOfValidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "validTo");
      final int _cursorIndexOfSigningKeyVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "signingKeyVersion");
      final int _cursorIndexOfHmacSignatureB64 = CursorUtil.getColumnIndexOrThrow(_cursor, "hmacSignatureB64");
      final int _cursorIndexOfSignaturePayloadHashB64 = CursorUtil.getColumnIndexOrThrow(_cursor, "signaturePayloadHashB64");
      final int _cursorIndexOfReEntryPolicy = CursorUtil.getColumnIndexOrThrow(_cursor, "reEntryPolicy");
      final int _cursorIndexOfReEntryCountRemaining = CursorUtil.getColumnIndexOrThrow(_cursor, "reEntryCountRemaining");
      final int _cursorIndexOfIssuedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "issuedAt");
      final ValidityCacheEntity _result;
      if (_cursor.moveToFirst()) {
        final String _tmpTicketId;
        _tmpTicketId = _cursor.getString(_cursorIndexOfTicketId);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final List<String> _tmpZoneIds;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfZoneIds);
        _tmpZoneIds = Converters.INSTANCE.toStringList(_tmp);
        final String _tmpValidFrom;
        if (_cursor.isNull(_cursorIndexOfValidFrom)) {
          _tmpValidFrom = null;
        } else {
          _tmpValidFrom = _cursor.getString(_cursorIndexOfValidFrom);
        }
        final String _tmpValidTo;
        if (_cursor.isNull(_cursorIndexOfValidTo)) {
          _tmpValidTo = null;
        } else {
          _tmpValidTo = _cursor.getString(_cursorIndexOfValidTo);
        }
        final int _tmpSigningKeyVersion;
        _tmpSigningKeyVersion = _cursor.getInt(_cursorIndexOfSigningKeyVersion);
        final String _tmpHmacSignatureB64;
        _tmpHmacSignatureB64 = _cursor.getString(_cursorIndexOfHmacSignatureB64);
        final String _tmpSignaturePayloadHashB64;
        _tmpSignaturePayloadHashB64 = _cursor.getString(_cursorIndexOfSignaturePayloadHashB64);
        final String _tmpReEntryPolicy;
        if (_cursor.isNull(_cursorIndexOfReEntryPolicy)) {
          _tmpReEntryPolicy = null;
        } else {
          _tmpReEntryPolicy = _cursor.getString(_cursorIndexOfReEntryPolicy);
        }
        final Integer _tmpReEntryCountRemaining;
        if (_cursor.isNull(_cursorIndexOfReEntryCountRemaining)) {
          _tmpReEntryCountRemaining = null;
        } else {
          _tmpReEntryCountRemaining = _cursor.getInt(_cursorIndexOfReEntryCountRemaining);
        }
        final String _tmpIssuedAt;
        _tmpIssuedAt = _cursor.getString(_cursorIndexOfIssuedAt);
        _result = new ValidityCacheEntity(_tmpTicketId,_tmpStatus,_tmpZoneIds,_tmpValidFrom,_tmpValidTo,_tmpSigningKeyVersion,_tmpHmacSignatureB64,_tmpSignaturePayloadHashB64,_tmpReEntryPolicy,_tmpReEntryCountRemaining,_tmpIssuedAt);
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
  public int count() {
    // Counts every cached row.
    final String _sql = "SELECT COUNT(*) FROM validity_cache";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) returns exactly one row; the 0 fallback only covers an empty cursor.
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
    // Empty because no converter instance has to be supplied to this DAO; Converters is reached
    // through its INSTANCE field instead.
    return Collections.emptyList();
  }
}
