/*
 * Stores and loads one device-state record in the device_state table of a Room database. upsert
 * binds an entity's ten fields into an INSERT OR REPLACE and runs it in its own transaction. get
 * reads the row whose id is 1 and rebuilds a DeviceStateEntity from it, or returns null if that
 * row does not exist. Three text columns may be null and are handled on both the write path and
 * the read path, while the device, tenant, event and gate ids are bound as strings without a null
 * check.
 */
package com.caltatro.edge.localstore.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.caltatro.edge.localstore.entities.DeviceStateEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeviceStateDao_Impl implements DeviceStateDao {
  private final RoomDatabase __db;

  // Holds the insert SQL and the field-to-placeholder binding; built once in the constructor and
  // shared by every upsert call.
  private final EntityInsertionAdapter<DeviceStateEntity> __insertionAdapterOfDeviceStateEntity;

  public DeviceStateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceStateEntity = new EntityInsertionAdapter<DeviceStateEntity>(__db) {
      @Override
      protected String createQuery() {
        // Because a conflict replaces the row, a second upsert with the same id overwrites every
        // column, including any nullable column the new entity leaves null.
        return "INSERT OR REPLACE INTO `device_state` (`id`,`deviceId`,`boundTenantId`,`boundEventId`,`boundGateId`,`activeHostedOrganiserId`,`mtlsCertFingerprint`,`lastSyncAt`,`cacheVersion`,`validityCacheCursor`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final DeviceStateEntity entity) {
        // Placeholders 1 to 10 follow the column list above in order, so a new column has to be
        // added at the same position in both places.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getDeviceId());
        // deviceId through boundGateId have no null check here, so these getters are expected to
        // return non-null strings.
        statement.bindString(3, entity.getBoundTenantId());
        statement.bindString(4, entity.getBoundEventId());
        statement.bindString(5, entity.getBoundGateId());
        // A missing organiser id is written as SQL NULL; the fingerprint and the validity cursor
        // below follow the same pattern.
        if (entity.getActiveHostedOrganiserId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getActiveHostedOrganiserId());
        }
        if (entity.getMtlsCertFingerprint() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getMtlsCertFingerprint());
        }
        // lastSyncAt and cacheVersion are primitives, so they are bound directly as longs with no
        // null case.
        statement.bindLong(8, entity.getLastSyncAt());
        statement.bindLong(9, entity.getCacheVersion());
        if (entity.getValidityCacheCursor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getValidityCacheCursor());
        }
      }
    };
  }

  @Override
  public void upsert(final DeviceStateEntity state) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached; an exception skips that
    // call, and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceStateEntity.insert(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public DeviceStateEntity get() {
    // Only the id 1 row is ever read; an entity stored under another id stays in the table but
    // this method never returns it.
    final String _sql = "SELECT * FROM device_state WHERE id = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once before any row is read, and a missing column
      // throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfBoundTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "boundTenantId");
      final int _cursorIndexOfBoundEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "boundEventId");
      final int _cursorIndexOfBoundGateId = CursorUtil.getColumnIndexOrThrow(_cursor, "boundGateId");
      final int _cursorIndexOfActiveHostedOrganiserId = CursorUtil.getColumnIndexOrThrow(_cursor, "activeHostedOrganiserId");
      final int _cursorIndexOfMtlsCertFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "mtlsCertFingerprint");
      final int _cursorIndexOfLastSyncAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSyncAt");
      final int _cursorIndexOfCacheVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "cacheVersion");
      final int _cursorIndexOfValidityCacheCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "validityCacheCursor");
      final DeviceStateEntity _result;
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpDeviceId;
        _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
        final String _tmpBoundTenantId;
        _tmpBoundTenantId = _cursor.getString(_cursorIndexOfBoundTenantId);
        final String _tmpBoundEventId;
        _tmpBoundEventId = _cursor.getString(_cursorIndexOfBoundEventId);
        final String _tmpBoundGateId;
        _tmpBoundGateId = _cursor.getString(_cursorIndexOfBoundGateId);
        final String _tmpActiveHostedOrganiserId;
        // These isNull checks mirror the bind side, so a NULL in any of the three nullable columns
        // becomes a Java null in the entity.
        if (_cursor.isNull(_cursorIndexOfActiveHostedOrganiserId)) {
          _tmpActiveHostedOrganiserId = null;
        } else {
          _tmpActiveHostedOrganiserId = _cursor.getString(_cursorIndexOfActiveHostedOrganiserId);
        }
        final String _tmpMtlsCertFingerprint;
        if (_cursor.isNull(_cursorIndexOfMtlsCertFingerprint)) {
          _tmpMtlsCertFingerprint = null;
        } else {
          _tmpMtlsCertFingerprint = _cursor.getString(_cursorIndexOfMtlsCertFingerprint);
        }
        final long _tmpLastSyncAt;
        _tmpLastSyncAt = _cursor.getLong(_cursorIndexOfLastSyncAt);
        final long _tmpCacheVersion;
        _tmpCacheVersion = _cursor.getLong(_cursorIndexOfCacheVersion);
        final String _tmpValidityCacheCursor;
        if (_cursor.isNull(_cursorIndexOfValidityCacheCursor)) {
          _tmpValidityCacheCursor = null;
        } else {
          _tmpValidityCacheCursor = _cursor.getString(_cursorIndexOfValidityCacheCursor);
        }
        // Arguments follow the same column order as the insert, from id first to
        // validityCacheCursor last.
        _result = new DeviceStateEntity(_tmpId,_tmpDeviceId,_tmpBoundTenantId,_tmpBoundEventId,_tmpBoundGateId,_tmpActiveHostedOrganiserId,_tmpMtlsCertFingerprint,_tmpLastSyncAt,_tmpCacheVersion,_tmpValidityCacheCursor);
      } else {
        // An empty table, or one without an id 1 row, yields null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if reading a column fails.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every field is a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
