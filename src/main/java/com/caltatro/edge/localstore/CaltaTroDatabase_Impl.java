/*
 * Defines the concrete SQLite database behind CaltaTroDatabase: it creates, drops, checks and
 * clears ten tables, and hands out one lazily built DAO for each. When the file is opened, the
 * RoomOpenHelper callback built in createOpenHelper runs createAllTables on a new file. On an
 * existing file it checks the stored identity hash, and after a migration onValidateSchema
 * compares every table's expected layout with the one on disk. onOpen then stores the connection
 * in mDatabase and starts the tracker from createInvalidationTracker, which tells observers which
 * tables changed. The ten table names recur in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so a table change must be made in all five places
 * or opening fails.
 */
package com.caltatro.edge.localstore;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.caltatro.edge.localstore.dao.BalanceCacheDao;
import com.caltatro.edge.localstore.dao.BalanceCacheDao_Impl;
import com.caltatro.edge.localstore.dao.DeviceStateDao;
import com.caltatro.edge.localstore.dao.DeviceStateDao_Impl;
import com.caltatro.edge.localstore.dao.EventDao;
import com.caltatro.edge.localstore.dao.EventDao_Impl;
import com.caltatro.edge.localstore.dao.ProvisionalMembershipDao;
import com.caltatro.edge.localstore.dao.ProvisionalMembershipDao_Impl;
import com.caltatro.edge.localstore.dao.RevocationDao;
import com.caltatro.edge.localstore.dao.RevocationDao_Impl;
import com.caltatro.edge.localstore.dao.SyncQueueDao;
import com.caltatro.edge.localstore.dao.SyncQueueDao_Impl;
import com.caltatro.edge.localstore.dao.TicketIssuedDao;
import com.caltatro.edge.localstore.dao.TicketIssuedDao_Impl;
import com.caltatro.edge.localstore.dao.TicketScanStateDao;
import com.caltatro.edge.localstore.dao.TicketScanStateDao_Impl;
import com.caltatro.edge.localstore.dao.TicketTypeDao;
import com.caltatro.edge.localstore.dao.TicketTypeDao_Impl;
import com.caltatro.edge.localstore.dao.ValidityCacheDao;
import com.caltatro.edge.localstore.dao.ValidityCacheDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass that supplies the open helper, the invalidation tracker, the clear routine,
 * the converter and migration lists, and the ten DAO getters that CaltaTroDatabase declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CaltaTroDatabase_Impl extends CaltaTroDatabase {
  // This field and the nine DAO fields below start null, and each is set at most once by its
  // getter under the instance lock. volatile makes the fully built instance visible to threads
  // that read the field without taking the lock.
  private volatile SyncQueueDao _syncQueueDao;

  private volatile DeviceStateDao _deviceStateDao;

  private volatile BalanceCacheDao _balanceCacheDao;

  private volatile ValidityCacheDao _validityCacheDao;

  private volatile TicketScanStateDao _ticketScanStateDao;

  private volatile TicketIssuedDao _ticketIssuedDao;

  private volatile EventDao _eventDao;

  private volatile TicketTypeDao _ticketTypeDao;

  private volatile RevocationDao _revocationDao;

  private volatile ProvisionalMembershipDao _provisionalMembershipDao;

  // Builds the helper that opens the database file, wiring create, upgrade, open and validation
  // events to the delegate defined inline.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 6 is compared with the file's stored user version to choose between creating,
    // migrating or just opening. Of the two trailing strings, the first is the identity hash,
    // which must equal the value createAllTables writes into room_master_table. The second is
    // accepted as a legacy hash when the stored hash matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      // Runs for a new file and again after dropAllTables during a destructive migration. Every
      // statement uses IF NOT EXISTS, so rerunning it on a partly built file does not fail on
      // tables that are already present.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Each queued operation is keyed by opId. createdAt and attemptCount are INTEGER so
        // queries can compare and order them numerically, while payloadJson is stored as plain
        // text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_queue` (`opId` TEXT NOT NULL, `opType` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `status` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, PRIMARY KEY(`opId`))");
        // device_state has a single INTEGER id key. deviceId and the three bound ids are NOT NULL,
        // while activeHostedOrganiserId, mtlsCertFingerprint and validityCacheCursor may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `device_state` (`id` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `boundTenantId` TEXT NOT NULL, `boundEventId` TEXT NOT NULL, `boundGateId` TEXT NOT NULL, `activeHostedOrganiserId` TEXT, `mtlsCertFingerprint` TEXT, `lastSyncAt` INTEGER NOT NULL, `cacheVersion` INTEGER NOT NULL, `validityCacheCursor` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `balance_cache` (`id` INTEGER NOT NULL, `currentBalanceMmk` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, `localEstimateMmk` INTEGER NOT NULL, `lowBalanceThresholdMmk` INTEGER NOT NULL, `exhaustedFlag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // validFrom, validTo, reEntryPolicy and reEntryCountRemaining are nullable; every other
        // column in this table must be set on insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `validity_cache` (`ticketId` TEXT NOT NULL, `status` TEXT NOT NULL, `zoneIds` TEXT NOT NULL, `validFrom` TEXT, `validTo` TEXT, `signingKeyVersion` INTEGER NOT NULL, `hmacSignatureB64` TEXT NOT NULL, `signaturePayloadHashB64` TEXT NOT NULL, `reEntryPolicy` TEXT, `reEntryCountRemaining` INTEGER, `issuedAt` TEXT NOT NULL, PRIMARY KEY(`ticketId`))");
        // With this unique index, a second row with the same signaturePayloadHashB64 is a
        // constraint violation even if its ticketId differs. Whether that fails or replaces
        // depends on the conflict strategy of the insert that hits it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_validity_cache_signaturePayloadHashB64` ON `validity_cache` (`signaturePayloadHashB64`)");
        // A raw insert that omits lastScanType gets the literal 'entry'. The validation step later
        // expects this exact default text, quotes included.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_scan_state` (`ticketId` TEXT NOT NULL, `scannedCount` INTEGER NOT NULL, `lastScannedAtEpochMs` INTEGER, `lastScanType` TEXT NOT NULL DEFAULT 'entry', PRIMARY KEY(`ticketId`))");
        // localId is the key and is always set, whereas ticketId may be null. Money columns are
        // integers, so amounts are whole units with no fractional part.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_issued` (`localId` TEXT NOT NULL, `ticketId` TEXT, `idempotencyKey` TEXT NOT NULL, `eventId` TEXT NOT NULL, `ticketTypeId` TEXT NOT NULL, `tender` TEXT NOT NULL, `amountMmk` INTEGER NOT NULL, `commissionDeductedMmk` INTEGER NOT NULL, `shiftId` TEXT NOT NULL, `issuedAtEpochMs` INTEGER NOT NULL, `syncStatus` TEXT NOT NULL, `syncOpId` TEXT NOT NULL, `attendeeName` TEXT NOT NULL, `attendeePhoneHash` TEXT NOT NULL, `qrPayload` TEXT NOT NULL, PRIMARY KEY(`localId`))");
        // Unique on idempotencyKey, so two issuance rows that share a key cannot both be stored,
        // whatever their localId.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ticket_issued_idempotencyKey` ON `ticket_issued` (`idempotencyKey`)");
        // Non-unique, so several issued tickets may share one attendeePhoneHash; the index only
        // speeds lookups by that column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ticket_issued_attendeePhoneHash` ON `ticket_issued` (`attendeePhoneHash`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` TEXT NOT NULL, `slug` TEXT NOT NULL, `status` TEXT NOT NULL, `nameEn` TEXT NOT NULL, `nameMy` TEXT NOT NULL, `startsAt` TEXT, `endsAt` TEXT, `freeEntry` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ticket_types` (`id` TEXT NOT NULL, `eventId` TEXT NOT NULL, `nameEn` TEXT NOT NULL, `nameMy` TEXT NOT NULL, `faceValueMmk` INTEGER NOT NULL, `taxComponentMmk` INTEGER NOT NULL, `currency` TEXT NOT NULL, `taxInclusive` INTEGER NOT NULL, `inventoryTotal` INTEGER NOT NULL, `soldCount` INTEGER NOT NULL, `visibility` TEXT NOT NULL, `minPerOrder` INTEGER NOT NULL, `maxPerOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ticket_types_eventId` ON `ticket_types` (`eventId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `revocations` (`ticketId` TEXT NOT NULL, `revokedAt` INTEGER NOT NULL, `revokeReason` TEXT, `syncedAt` INTEGER NOT NULL, PRIMARY KEY(`ticketId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_revocations_ticketId` ON `revocations` (`ticketId`)");
        // The key spans four columns, so the same qrSerial may appear in several rows that differ
        // in tenant, event or idempotency key. used defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `provisional_membership` (`tenantId` TEXT NOT NULL, `eventId` TEXT NOT NULL, `qrSerial` TEXT NOT NULL, `idempotencyKey` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `issuedAtEpochMs` INTEGER NOT NULL, `expiresAtEpochMs` INTEGER NOT NULL, `used` INTEGER NOT NULL DEFAULT 0, `usedAtEpochMs` INTEGER, `receivedAtEpochMs` INTEGER NOT NULL, PRIMARY KEY(`tenantId`, `eventId`, `qrSerial`, `idempotencyKey`))");
        // The primary key index leads with tenantId, so it cannot serve lookups by qrSerial alone;
        // this separate non-unique index covers that case.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_provisional_membership_qrSerial` ON `provisional_membership` (`qrSerial`)");
        // room_master_table stores the identity hash that RoomOpenHelper reads back on later opens
        // to detect a schema mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on id 42 keeps the table at one row even if createAllTables runs again
        // after a destructive migration.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7bd5670eecb22db71c0f7cd9d24ab89f')");
      }

      // Used when a version change has no migration path and destructive fallback is allowed. It
      // drops the ten data tables and then notifies each callback. room_master_table is kept,
      // because createAllTables rewrites its row afterward.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `sync_queue`");
        db.execSQL("DROP TABLE IF EXISTS `device_state`");
        db.execSQL("DROP TABLE IF EXISTS `balance_cache`");
        db.execSQL("DROP TABLE IF EXISTS `validity_cache`");
        db.execSQL("DROP TABLE IF EXISTS `ticket_scan_state`");
        db.execSQL("DROP TABLE IF EXISTS `ticket_issued`");
        db.execSQL("DROP TABLE IF EXISTS `events`");
        db.execSQL("DROP TABLE IF EXISTS `ticket_types`");
        db.execSQL("DROP TABLE IF EXISTS `revocations`");
        db.execSQL("DROP TABLE IF EXISTS `provisional_membership`");
        // mCallbacks is copied to a local once and checked for null, because no callbacks may have
        // been registered on the builder.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Called after createAllTables on a new file. It only forwards to the registered callbacks,
      // so any first-run setup supplied through RoomDatabase.Callback happens here.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set before the tracker is initialized and before the callbacks run, so
        // that anything they query goes through this open connection.
        mDatabase = db;
        // Sets up change tracking on this connection, which is what lets the tracker report writes
        // to the tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Before migrations run, Room's FTS synchronization triggers are removed so that migrations
      // can alter tables without those triggers getting in the way.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing is needed here, because schema checking is done separately in onValidateSchema.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Checks the ten tables in a fixed order and returns at the first mismatch, so a failure
      // names only one table even if several differ. For each table it builds the expected
      // TableInfo, reads the live one and compares them with equals. A false result makes
      // RoomOpenHelper throw, and the open fails.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The HashMap size argument equals the column count and is only a capacity hint; a wrong
        // number would not affect the comparison.
        final HashMap<String, TableInfo.Column> _columnsSyncQueue = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are: name, SQLite type, NOT NULL flag, position in the primary key (0
        // when the column is not part of it), default value text, and origin. Here opId has
        // position 1 as the table's only key column.
        _columnsSyncQueue.put("opId", new TableInfo.Column("opId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncQueue.put("opType", new TableInfo.Column("opType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncQueue.put("payloadJson", new TableInfo.Column("payloadJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncQueue.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncQueue.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncQueue.put("attemptCount", new TableInfo.Column("attemptCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncQueue = new TableInfo("sync_queue", _columnsSyncQueue, _foreignKeysSyncQueue, _indicesSyncQueue);
        // TableInfo.read inspects the live schema. For a missing table it returns no columns, so
        // the comparison below fails instead of throwing.
        final TableInfo _existingSyncQueue = TableInfo.read(db, "sync_queue");
        // equals compares the table name, columns, foreign keys and indices. A changed type, NOT
        // NULL flag, key position or default, a missing column, or an extra or missing index makes
        // it false.
        if (!_infoSyncQueue.equals(_existingSyncQueue)) {
          // The message names the entity class and prints both layouts, so the differing column
          // can be found by comparing the Expected and Found blocks.
          return new RoomOpenHelper.ValidationResult(false, "sync_queue(com.caltatro.edge.localstore.entities.SyncQueueEntity).\n"
                  + " Expected:\n" + _infoSyncQueue + "\n"
                  + " Found:\n" + _existingSyncQueue);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceState = new HashMap<String, TableInfo.Column>(10);
        _columnsDeviceState.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("boundTenantId", new TableInfo.Column("boundTenantId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("boundEventId", new TableInfo.Column("boundEventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("boundGateId", new TableInfo.Column("boundGateId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // These three columns are marked nullable to match the CREATE TABLE, which has no NOT NULL
        // on them. Changing this flag on only one side would fail validation.
        _columnsDeviceState.put("activeHostedOrganiserId", new TableInfo.Column("activeHostedOrganiserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("mtlsCertFingerprint", new TableInfo.Column("mtlsCertFingerprint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("lastSyncAt", new TableInfo.Column("lastSyncAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("cacheVersion", new TableInfo.Column("cacheVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceState.put("validityCacheCursor", new TableInfo.Column("validityCacheCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceState = new TableInfo("device_state", _columnsDeviceState, _foreignKeysDeviceState, _indicesDeviceState);
        final TableInfo _existingDeviceState = TableInfo.read(db, "device_state");
        if (!_infoDeviceState.equals(_existingDeviceState)) {
          return new RoomOpenHelper.ValidationResult(false, "device_state(com.caltatro.edge.localstore.entities.DeviceStateEntity).\n"
                  + " Expected:\n" + _infoDeviceState + "\n"
                  + " Found:\n" + _existingDeviceState);
        }
        // balance_cache expects six NOT NULL INTEGER columns with id as the key and no indices. An
        // index added on disk alone would also fail the check.
        final HashMap<String, TableInfo.Column> _columnsBalanceCache = new HashMap<String, TableInfo.Column>(6);
        _columnsBalanceCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalanceCache.put("currentBalanceMmk", new TableInfo.Column("currentBalanceMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalanceCache.put("lastSyncedAt", new TableInfo.Column("lastSyncedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalanceCache.put("localEstimateMmk", new TableInfo.Column("localEstimateMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalanceCache.put("lowBalanceThresholdMmk", new TableInfo.Column("lowBalanceThresholdMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBalanceCache.put("exhaustedFlag", new TableInfo.Column("exhaustedFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBalanceCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBalanceCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBalanceCache = new TableInfo("balance_cache", _columnsBalanceCache, _foreignKeysBalanceCache, _indicesBalanceCache);
        final TableInfo _existingBalanceCache = TableInfo.read(db, "balance_cache");
        if (!_infoBalanceCache.equals(_existingBalanceCache)) {
          return new RoomOpenHelper.ValidationResult(false, "balance_cache(com.caltatro.edge.localstore.entities.BalanceCacheEntity).\n"
                  + " Expected:\n" + _infoBalanceCache + "\n"
                  + " Found:\n" + _existingBalanceCache);
        }
        // Eleven columns are expected. Four of them (validFrom, validTo, reEntryPolicy,
        // reEntryCountRemaining) are nullable, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsValidityCache = new HashMap<String, TableInfo.Column>(11);
        _columnsValidityCache.put("ticketId", new TableInfo.Column("ticketId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("zoneIds", new TableInfo.Column("zoneIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("validFrom", new TableInfo.Column("validFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("validTo", new TableInfo.Column("validTo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("signingKeyVersion", new TableInfo.Column("signingKeyVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("hmacSignatureB64", new TableInfo.Column("hmacSignatureB64", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("signaturePayloadHashB64", new TableInfo.Column("signaturePayloadHashB64", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("reEntryPolicy", new TableInfo.Column("reEntryPolicy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("reEntryCountRemaining", new TableInfo.Column("reEntryCountRemaining", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsValidityCache.put("issuedAt", new TableInfo.Column("issuedAt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidityCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesValidityCache = new HashSet<TableInfo.Index>(1);
        // The expected index must match the one created in createAllTables in name, unique flag,
        // column and ASC order. A non-unique index of the same name on disk would not match.
        _indicesValidityCache.add(new TableInfo.Index("index_validity_cache_signaturePayloadHashB64", true, Arrays.asList("signaturePayloadHashB64"), Arrays.asList("ASC")));
        final TableInfo _infoValidityCache = new TableInfo("validity_cache", _columnsValidityCache, _foreignKeysValidityCache, _indicesValidityCache);
        final TableInfo _existingValidityCache = TableInfo.read(db, "validity_cache");
        if (!_infoValidityCache.equals(_existingValidityCache)) {
          return new RoomOpenHelper.ValidationResult(false, "validity_cache(com.caltatro.edge.localstore.entities.ValidityCacheEntity).\n"
                  + " Expected:\n" + _infoValidityCache + "\n"
                  + " Found:\n" + _existingValidityCache);
        }
        final HashMap<String, TableInfo.Column> _columnsTicketScanState = new HashMap<String, TableInfo.Column>(4);
        _columnsTicketScanState.put("ticketId", new TableInfo.Column("ticketId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketScanState.put("scannedCount", new TableInfo.Column("scannedCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketScanState.put("lastScannedAtEpochMs", new TableInfo.Column("lastScannedAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as the text 'entry' including its quotes, exactly as written in
        // the DEFAULT clause.
        _columnsTicketScanState.put("lastScanType", new TableInfo.Column("lastScanType", "TEXT", true, 0, "'entry'", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketScanState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketScanState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTicketScanState = new TableInfo("ticket_scan_state", _columnsTicketScanState, _foreignKeysTicketScanState, _indicesTicketScanState);
        final TableInfo _existingTicketScanState = TableInfo.read(db, "ticket_scan_state");
        if (!_infoTicketScanState.equals(_existingTicketScanState)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_scan_state(com.caltatro.edge.localstore.entities.TicketScanStateEntity).\n"
                  + " Expected:\n" + _infoTicketScanState + "\n"
                  + " Found:\n" + _existingTicketScanState);
        }
        // Fifteen columns are expected, and ticketId is the only nullable one, matching the DDL.
        final HashMap<String, TableInfo.Column> _columnsTicketIssued = new HashMap<String, TableInfo.Column>(15);
        _columnsTicketIssued.put("localId", new TableInfo.Column("localId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("ticketId", new TableInfo.Column("ticketId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("idempotencyKey", new TableInfo.Column("idempotencyKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("ticketTypeId", new TableInfo.Column("ticketTypeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("tender", new TableInfo.Column("tender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("amountMmk", new TableInfo.Column("amountMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("commissionDeductedMmk", new TableInfo.Column("commissionDeductedMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("shiftId", new TableInfo.Column("shiftId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("issuedAtEpochMs", new TableInfo.Column("issuedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("syncStatus", new TableInfo.Column("syncStatus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("syncOpId", new TableInfo.Column("syncOpId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("attendeeName", new TableInfo.Column("attendeeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("attendeePhoneHash", new TableInfo.Column("attendeePhoneHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketIssued.put("qrPayload", new TableInfo.Column("qrPayload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketIssued = new HashSet<TableInfo.ForeignKey>(0);
        // Two indices are expected: the unique one on idempotencyKey and the non-unique one on
        // attendeePhoneHash. Because they are held in a set, the order they are added in does not
        // matter.
        final HashSet<TableInfo.Index> _indicesTicketIssued = new HashSet<TableInfo.Index>(2);
        _indicesTicketIssued.add(new TableInfo.Index("index_ticket_issued_idempotencyKey", true, Arrays.asList("idempotencyKey"), Arrays.asList("ASC")));
        _indicesTicketIssued.add(new TableInfo.Index("index_ticket_issued_attendeePhoneHash", false, Arrays.asList("attendeePhoneHash"), Arrays.asList("ASC")));
        final TableInfo _infoTicketIssued = new TableInfo("ticket_issued", _columnsTicketIssued, _foreignKeysTicketIssued, _indicesTicketIssued);
        final TableInfo _existingTicketIssued = TableInfo.read(db, "ticket_issued");
        if (!_infoTicketIssued.equals(_existingTicketIssued)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_issued(com.caltatro.edge.localstore.entities.TicketIssuedEntity).\n"
                  + " Expected:\n" + _infoTicketIssued + "\n"
                  + " Found:\n" + _existingTicketIssued);
        }
        // events expects no indices. startsAt and endsAt are its only nullable columns.
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(8);
        _columnsEvents.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("nameMy", new TableInfo.Column("nameMy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("startsAt", new TableInfo.Column("startsAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("endsAt", new TableInfo.Column("endsAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("freeEntry", new TableInfo.Column("freeEntry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(db, "events");
        if (!_infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "events(com.caltatro.edge.localstore.entities.EventEntity).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsTicketTypes = new HashMap<String, TableInfo.Column>(13);
        _columnsTicketTypes.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("nameEn", new TableInfo.Column("nameEn", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("nameMy", new TableInfo.Column("nameMy", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("faceValueMmk", new TableInfo.Column("faceValueMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("taxComponentMmk", new TableInfo.Column("taxComponentMmk", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("taxInclusive", new TableInfo.Column("taxInclusive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("inventoryTotal", new TableInfo.Column("inventoryTotal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("soldCount", new TableInfo.Column("soldCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("visibility", new TableInfo.Column("visibility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("minPerOrder", new TableInfo.Column("minPerOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTicketTypes.put("maxPerOrder", new TableInfo.Column("maxPerOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTicketTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTicketTypes = new HashSet<TableInfo.Index>(1);
        // ticket_types expects exactly one index, the non-unique one on eventId.
        _indicesTicketTypes.add(new TableInfo.Index("index_ticket_types_eventId", false, Arrays.asList("eventId"), Arrays.asList("ASC")));
        final TableInfo _infoTicketTypes = new TableInfo("ticket_types", _columnsTicketTypes, _foreignKeysTicketTypes, _indicesTicketTypes);
        final TableInfo _existingTicketTypes = TableInfo.read(db, "ticket_types");
        if (!_infoTicketTypes.equals(_existingTicketTypes)) {
          return new RoomOpenHelper.ValidationResult(false, "ticket_types(com.caltatro.edge.localstore.entities.TicketTypeEntity).\n"
                  + " Expected:\n" + _infoTicketTypes + "\n"
                  + " Found:\n" + _existingTicketTypes);
        }
        final HashMap<String, TableInfo.Column> _columnsRevocations = new HashMap<String, TableInfo.Column>(4);
        _columnsRevocations.put("ticketId", new TableInfo.Column("ticketId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevocations.put("revokedAt", new TableInfo.Column("revokedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevocations.put("revokeReason", new TableInfo.Column("revokeReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRevocations.put("syncedAt", new TableInfo.Column("syncedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRevocations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRevocations = new HashSet<TableInfo.Index>(1);
        // The named non-unique index on ticketId must be present on disk in addition to the
        // primary key on the same column.
        _indicesRevocations.add(new TableInfo.Index("index_revocations_ticketId", false, Arrays.asList("ticketId"), Arrays.asList("ASC")));
        final TableInfo _infoRevocations = new TableInfo("revocations", _columnsRevocations, _foreignKeysRevocations, _indicesRevocations);
        final TableInfo _existingRevocations = TableInfo.read(db, "revocations");
        if (!_infoRevocations.equals(_existingRevocations)) {
          return new RoomOpenHelper.ValidationResult(false, "revocations(com.caltatro.edge.localstore.entities.RevocationEntity).\n"
                  + " Expected:\n" + _infoRevocations + "\n"
                  + " Found:\n" + _existingRevocations);
        }
        final HashMap<String, TableInfo.Column> _columnsProvisionalMembership = new HashMap<String, TableInfo.Column>(10);
        // Key positions 1 to 4 follow PRIMARY KEY(tenantId, eventId, qrSerial, idempotencyKey).
        // Swapping two positions would describe a different key and fail the check.
        _columnsProvisionalMembership.put("tenantId", new TableInfo.Column("tenantId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("qrSerial", new TableInfo.Column("qrSerial", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("idempotencyKey", new TableInfo.Column("idempotencyKey", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("issuedAtEpochMs", new TableInfo.Column("issuedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("expiresAtEpochMs", new TableInfo.Column("expiresAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is compared as the text 0, matching DEFAULT 0 in the CREATE TABLE.
        _columnsProvisionalMembership.put("used", new TableInfo.Column("used", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("usedAtEpochMs", new TableInfo.Column("usedAtEpochMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProvisionalMembership.put("receivedAtEpochMs", new TableInfo.Column("receivedAtEpochMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProvisionalMembership = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProvisionalMembership = new HashSet<TableInfo.Index>(1);
        _indicesProvisionalMembership.add(new TableInfo.Index("index_provisional_membership_qrSerial", false, Arrays.asList("qrSerial"), Arrays.asList("ASC")));
        final TableInfo _infoProvisionalMembership = new TableInfo("provisional_membership", _columnsProvisionalMembership, _foreignKeysProvisionalMembership, _indicesProvisionalMembership);
        final TableInfo _existingProvisionalMembership = TableInfo.read(db, "provisional_membership");
        if (!_infoProvisionalMembership.equals(_existingProvisionalMembership)) {
          return new RoomOpenHelper.ValidationResult(false, "provisional_membership(com.caltatro.edge.localstore.entities.ProvisionalMembershipEntity).\n"
                  + " Expected:\n" + _infoProvisionalMembership + "\n"
                  + " Found:\n" + _existingProvisionalMembership);
        }
        // Reached only when all ten tables matched; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7bd5670eecb22db71c0f7cd9d24ab89f", "f99de1cfe20b958c97ded5f354005805");
    // The name from config becomes the database file name, and a null name gives an in-memory
    // database. The RoomOpenHelper callback is what receives the create, upgrade and open events
    // for that database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from config chooses the SQLite implementation. The helper is returned unopened,
    // and the callbacks above fire when a database is first requested from it.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Observers can register only for table names given in this list. Both maps are empty because no
  // FTS shadow tables or views are declared.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sync_queue","device_state","balance_cache","validity_cache","ticket_scan_state","ticket_issued","events","ticket_types","revocations","provisional_membership");
  }

  // Deletes every row from all ten tables in one transaction, so if any DELETE throws, none of the
  // deletions are committed. The tables and room_master_table themselves remain.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The database's own beginTransaction is used rather than the connection's, so that the
      // invalidation tracker takes part and can report the cleared tables when the transaction
      // ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sync_queue`");
      _db.execSQL("DELETE FROM `device_state`");
      _db.execSQL("DELETE FROM `balance_cache`");
      _db.execSQL("DELETE FROM `validity_cache`");
      _db.execSQL("DELETE FROM `ticket_scan_state`");
      _db.execSQL("DELETE FROM `ticket_issued`");
      _db.execSQL("DELETE FROM `events`");
      _db.execSQL("DELETE FROM `ticket_types`");
      _db.execSQL("DELETE FROM `revocations`");
      _db.execSQL("DELETE FROM `provisional_membership`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not setTransactionSuccessful was reached. Without it, a failed DELETE
      // would leave the transaction open; with it, the unmarked transaction rolls back.
      super.endTransaction();
      // A FULL WAL checkpoint writes logged changes back into the main file before VACUUM rewrites
      // it. The cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while the connection is still
      // in one, for example when this call was nested inside an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation requires, so the base
  // class can check when the database is built that every required converter was supplied.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SyncQueueDao.class, SyncQueueDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceStateDao.class, DeviceStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BalanceCacheDao.class, BalanceCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ValidityCacheDao.class, ValidityCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketScanStateDao.class, TicketScanStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketIssuedDao.class, TicketIssuedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TicketTypeDao.class, TicketTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RevocationDao.class, RevocationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ProvisionalMembershipDao.class, ProvisionalMembershipDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: no auto-migration spec classes need to be supplied for this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Returns an empty list, so moving between versions relies on migrations added to the builder or
  // on destructive fallback through dropAllTables.
  @NonNull
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation. The unlocked read returns an existing DAO at no cost, and only
  // callers that find null take the lock on this database. There the second null check stops two
  // racing threads from each building an instance.
  @Override
  public SyncQueueDao syncQueueDao() {
    if (_syncQueueDao != null) {
      return _syncQueueDao;
    } else {
      synchronized(this) {
        if(_syncQueueDao == null) {
          _syncQueueDao = new SyncQueueDao_Impl(this);
        }
        // The return sits inside the lock so that a caller that lost the race gets the instance
        // the winning thread stored.
        return _syncQueueDao;
      }
    }
  }

  // Lazily creates and caches the device state DAO, using the same double-checked pattern and lock
  // as syncQueueDao.
  @Override
  public DeviceStateDao deviceStateDao() {
    if (_deviceStateDao != null) {
      return _deviceStateDao;
    } else {
      synchronized(this) {
        if(_deviceStateDao == null) {
          _deviceStateDao = new DeviceStateDao_Impl(this);
        }
        return _deviceStateDao;
      }
    }
  }

  // Lazily creates and caches the balance cache DAO, locking on this database like the other
  // getters.
  @Override
  public BalanceCacheDao balanceCacheDao() {
    if (_balanceCacheDao != null) {
      return _balanceCacheDao;
    } else {
      synchronized(this) {
        if(_balanceCacheDao == null) {
          _balanceCacheDao = new BalanceCacheDao_Impl(this);
        }
        return _balanceCacheDao;
      }
    }
  }

  // Lazily creates and caches the validity cache DAO; at most one instance is built per database.
  @Override
  public ValidityCacheDao validityCacheDao() {
    if (_validityCacheDao != null) {
      return _validityCacheDao;
    } else {
      synchronized(this) {
        if(_validityCacheDao == null) {
          _validityCacheDao = new ValidityCacheDao_Impl(this);
        }
        return _validityCacheDao;
      }
    }
  }

  // Lazily creates and caches the ticket scan state DAO, using the same double-checked pattern.
  @Override
  public TicketScanStateDao ticketScanStateDao() {
    if (_ticketScanStateDao != null) {
      return _ticketScanStateDao;
    } else {
      synchronized(this) {
        if(_ticketScanStateDao == null) {
          _ticketScanStateDao = new TicketScanStateDao_Impl(this);
        }
        return _ticketScanStateDao;
      }
    }
  }

  // Lazily creates and caches the ticket issuance DAO; after the first call it returns the same
  // instance without locking.
  @Override
  public TicketIssuedDao ticketIssuedDao() {
    if (_ticketIssuedDao != null) {
      return _ticketIssuedDao;
    } else {
      synchronized(this) {
        if(_ticketIssuedDao == null) {
          _ticketIssuedDao = new TicketIssuedDao_Impl(this);
        }
        return _ticketIssuedDao;
      }
    }
  }

  // Lazily creates and caches the event DAO, using the shared lock on this database.
  @Override
  public EventDao eventDao() {
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }

  // Lazily creates and caches the ticket type DAO, using the same double-checked pattern.
  @Override
  public TicketTypeDao ticketTypeDao() {
    if (_ticketTypeDao != null) {
      return _ticketTypeDao;
    } else {
      synchronized(this) {
        if(_ticketTypeDao == null) {
          _ticketTypeDao = new TicketTypeDao_Impl(this);
        }
        return _ticketTypeDao;
      }
    }
  }

  // Lazily creates and caches the revocation DAO; at most one instance is built per database.
  @Override
  public RevocationDao revocationDao() {
    if (_revocationDao != null) {
      return _revocationDao;
    } else {
      synchronized(this) {
        if(_revocationDao == null) {
          _revocationDao = new RevocationDao_Impl(this);
        }
        return _revocationDao;
      }
    }
  }

  // Lazily creates and caches the provisional membership DAO, the last of the ten getters that
  // share this lock.
  @Override
  public ProvisionalMembershipDao provisionalMembershipDao() {
    if (_provisionalMembershipDao != null) {
      return _provisionalMembershipDao;
    } else {
      synchronized(this) {
        if(_provisionalMembershipDao == null) {
          _provisionalMembershipDao = new ProvisionalMembershipDao_Impl(this);
        }
        return _provisionalMembershipDao;
      }
    }
  }
}
