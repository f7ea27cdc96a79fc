package com.caltatro.edge.localstore

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room schema migrations for the edge local store.
 */
object Migrations

/**
 * Migration from schema v1 to v2 — adds the `ticket_issued` table. Pure CREATE TABLE;
 * no destructive migration.
 *
 * `idempotencyKey` gets a unique index; `attendeePhoneHash` gets a plain index.
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    // Column names, types and nullability must match the TicketIssued entity exactly; Room checks
    // the table after migrating and throws on any difference.
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `ticket_issued` (
                `localId` TEXT NOT NULL,
                `ticketId` TEXT,
                `idempotencyKey` TEXT NOT NULL,
                `eventId` TEXT NOT NULL,
                `ticketTypeId` TEXT NOT NULL,
                `tender` TEXT NOT NULL,
                `amountMmk` INTEGER NOT NULL,
                `commissionDeductedMmk` INTEGER NOT NULL,
                `shiftId` TEXT NOT NULL,
                `issuedAtEpochMs` INTEGER NOT NULL,
                `syncStatus` TEXT NOT NULL,
                `syncOpId` TEXT NOT NULL,
                `attendeeName` TEXT NOT NULL,
                `attendeePhoneHash` TEXT NOT NULL,
                `qrPayload` TEXT NOT NULL,
                PRIMARY KEY(`localId`)
            )
            """.trimIndent()
        )
        // SQLite rejects a second row with the same idempotencyKey, so one key can never be stored
        // twice.
        db.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_ticket_issued_idempotencyKey` " +
                "ON `ticket_issued` (`idempotencyKey`)"
        )
        // Index names follow Room's index_<table>_<column> pattern, which Room compares during its
        // schema check.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_ticket_issued_attendeePhoneHash` " +
                "ON `ticket_issued` (`attendeePhoneHash`)"
        )
    }
}

/**
 * Migration from schema v2 to v3 — adds the `events` and `ticket_types` tables.
 * Pure CREATE TABLE; no destructive migration.
 *
 * ticket_types.eventId is indexed for per-event lookups.
 */
val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // freeEntry is an INTEGER because SQLite has no boolean type; Room stores Boolean as 0 or
        // 1.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `events` (
                `id` TEXT NOT NULL,
                `slug` TEXT NOT NULL,
                `status` TEXT NOT NULL,
                `nameEn` TEXT NOT NULL,
                `nameMy` TEXT NOT NULL,
                `startsAt` TEXT,
                `endsAt` TEXT,
                `freeEntry` INTEGER NOT NULL,
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
        // taxInclusive is likewise a 0/1 INTEGER; eventId has no foreign key, so deleting an event
        // leaves its ticket types in place.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `ticket_types` (
                `id` TEXT NOT NULL,
                `eventId` TEXT NOT NULL,
                `nameEn` TEXT NOT NULL,
                `nameMy` TEXT NOT NULL,
                `faceValueMmk` INTEGER NOT NULL,
                `taxComponentMmk` INTEGER NOT NULL,
                `currency` TEXT NOT NULL,
                `taxInclusive` INTEGER NOT NULL,
                `inventoryTotal` INTEGER NOT NULL,
                `soldCount` INTEGER NOT NULL,
                `visibility` TEXT NOT NULL,
                `minPerOrder` INTEGER NOT NULL,
                `maxPerOrder` INTEGER NOT NULL,
                PRIMARY KEY(`id`)
            )
            """.trimIndent()
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_ticket_types_eventId` " +
                "ON `ticket_types` (`eventId`)"
        )
    }
}

/**
 * Migration from schema v3 to v4 — adds the `revocations` table, keyed by ticketId.
 * Pure CREATE TABLE; no destructive migration.
 */
val MIGRATION_3_4: Migration = object : Migration(3, 4) {
    // IF NOT EXISTS lets this run over a database that already has the table without failing.
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `revocations` (
                `ticketId` TEXT NOT NULL,
                `revokedAt` INTEGER NOT NULL,
                `revokeReason` TEXT,
                `syncedAt` INTEGER NOT NULL,
                PRIMARY KEY(`ticketId`)
            )
            """.trimIndent()
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_revocations_ticketId` " +
                "ON `revocations` (`ticketId`)"
        )
    }
}

/**
 * Migration from schema v4 to v5 — adds the `lastScanType` column to `ticket_scan_state`.
 * Pure ALTER TABLE; no destructive migration. Existing rows default to 'entry'.
 */
val MIGRATION_4_5: Migration = object : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite refuses ADD COLUMN with NOT NULL unless a non-null default is given, so DEFAULT
        // 'entry' is required; existing rows receive it.
        db.execSQL(
            "ALTER TABLE `ticket_scan_state` " +
                "ADD COLUMN `lastScanType` TEXT NOT NULL DEFAULT 'entry'"
        )
    }
}

/**
 * Migration from schema v5 to v6 — adds the `provisional_membership` table.
 * Pure CREATE TABLE; no destructive migration.
 *
 * The `used` flag defaults to 0; `qrSerial` is indexed.
 */
val MIGRATION_5_6: Migration = object : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The four-column primary key lets one qrSerial appear under several tenants, events or
        // idempotency keys.
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS `provisional_membership` (
                `tenantId` TEXT NOT NULL,
                `eventId` TEXT NOT NULL,
                `qrSerial` TEXT NOT NULL,
                `idempotencyKey` TEXT NOT NULL,
                `deviceId` TEXT NOT NULL,
                `issuedAtEpochMs` INTEGER NOT NULL,
                `expiresAtEpochMs` INTEGER NOT NULL,
                `used` INTEGER NOT NULL DEFAULT 0,
                `usedAtEpochMs` INTEGER,
                `receivedAtEpochMs` INTEGER NOT NULL,
                PRIMARY KEY(`tenantId`, `eventId`, `qrSerial`, `idempotencyKey`)
            )
            """.trimIndent()
        )
        // qrSerial is not the leading primary-key column, so lookups by serial alone need this
        // separate index.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_provisional_membership_qrSerial` " +
                "ON `provisional_membership` (`qrSerial`)"
        )
    }
}
