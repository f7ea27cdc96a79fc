/*
 * Checks the Room DAOs against an in-memory database, one DAO per test, then the migration from a
 * hand-built version 1 file to the current schema. The in-memory tests call DAO methods directly
 * and check returned counts, query ordering and upsert replacement. The migration test writes the
 * version 1 tables with raw SQL at the file name the database factory opens, then lets the factory
 * open and migrate it off the main thread.
 */
package com.caltatro.edge.localstore

import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.caltatro.edge.localstore.entities.EventEntity
import com.caltatro.edge.localstore.entities.ProvisionalMembershipEntity
import com.caltatro.edge.localstore.entities.RevocationEntity
import com.caltatro.edge.localstore.entities.TicketIssuedEntity
import com.caltatro.edge.localstore.entities.ValidityCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A plain Application: the app's own would open the database file this test creates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalStoreTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * A fresh in-memory database per test, closed after it.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, CaltaTroDatabase::class.java).allowMainThreadQueries().build()

    @After fun close() = db.close()

    /**
     * A membership for tenant tnt and event evt, received at 2, with the given serial, key and
     * expiry.
     */
    private fun membership(serial: String, key: String, expires: Long) =
        ProvisionalMembershipEntity("tnt", "evt", serial, key, "dev", 1L, expires, receivedAtEpochMs = 2L)

    private fun ticket(localId: String, key: String, phone: String, at: Long) = TicketIssuedEntity(
        localId, null, key, "evt", "tt", "cash", 100L, 5L, "shift", at, "pending", key, "A", phone, "p1:{}",
    )

    @Test fun recordScanCountsEachScanInOneTransaction() {
        val dao = db.ticketScanStateDao()
        // recordScan returns the new count: 1 for the first scan, 2 for the second.
        assertEquals(1, dao.recordScan("tkt-1", 10L))
        // The optional third argument sets the scan type that is kept as the last one.
        assertEquals(2, dao.recordScan("tkt-1", 20L, "exit"))
        val state = dao.get("tkt-1")!!
        assertEquals(Triple(2, 20L, "exit"), Triple(state.scannedCount, state.lastScannedAtEpochMs, state.lastScanType))
        // A ticket never scanned has no last scan type.
        assertNull(dao.getLastScanType("tkt-2"))
    }

    @Test fun validityCacheFindsATicketByItsPayloadHash() {
        val dao = db.validityCacheDao()
        // The zone list goes in as a list and comes back in the same order.
        dao.upsertAll(listOf(ValidityCacheEntity("t1", "valid", listOf("vip", "ga"), null, null, 1, "sig", "hash-1", null, 2, "now")))
        assertEquals(listOf("vip", "ga"), dao.findByPayloadHash("hash-1")!!.zoneIds)
        assertNull(dao.findByPayloadHash("hash-2"))
    }

    @Test fun provisionalMembershipIsMarkedUsedOnceAndPurgedWhenExpired() {
        val dao = db.provisionalMembershipDao()
        dao.upsertAll(listOf(membership("RT1", "k1", expires = 100L), membership("RT2", "k2", expires = 50L)))
        assertFalse(dao.isQrSerialUsed("RT1"))
        // The first markUsed changes one row; the second changes none, and the first time of 40 is
        // kept.
        assertEquals(1, dao.markUsed("RT1", 40L))
        assertEquals(0, dao.markUsed("RT1", 45L))
        assertTrue(dao.isQrSerialUsed("RT1"))
        assertEquals(40L to 1, dao.lookup("tnt", "evt", "RT1", "k1")!!.let { it.usedAtEpochMs to it.used })
        // Lookup needs all four keys to match, so RT1 with key k2 finds nothing.
        assertNull(dao.lookup("tnt", "evt", "RT1", "k2"))
        // Purging at 100 removes only RT2, which expired at 50; RT1, expiring exactly at 100 and
        // already used, stays.
        assertEquals(1, dao.purgeExpired(100L))
        assertEquals(listOf(true, false), listOf("k1" to "RT1", "k2" to "RT2").map { (k, s) -> dao.lookup("tnt", "evt", s, k) != null })
    }

    @Test fun issuedTicketsAreFoundByPhoneAndSyncStatus() {
        val dao = db.ticketIssuedDao()
        dao.insert(ticket("l1", "k1", "phone-a", at = 2L))
        dao.insert(ticket("l2", "k2", "phone-a", at = 1L))
        dao.insert(ticket("l3", "k3", "phone-b", at = 3L))
        // Phone lookup lists newest first, l1 at 2 before l2 at 1; l3 has another phone.
        assertEquals(listOf("l1", "l2"), dao.findByPhoneHash("phone-a").map { it.localId })
        // Sets the server ticket id, QR payload and status on l2.
        dao.markSynced("l2", "tkt-9", "v1:{}", "synced")
        assertEquals(listOf("l1", "l3"), dao.byStatus("pending").map { it.localId })
        assertEquals("tkt-9" to "v1:{}", dao.getByLocalId("l2")!!.let { it.ticketId to it.qrPayload })
        // Marking a ticket synced changes the row but keeps it.
        assertEquals(3, dao.count())
    }

    @Test fun eventsReplaceByIdAndListByStartTime() {
        val dao = db.eventDao()
        dao.upsertAll(listOf(
            EventEntity("e2", "b", "on_sale", "Late", "", "2027-05-02", null, false),
            EventEntity("e1", "a", "on_sale", "Early", "", "2027-04-13", null, true),
        ))
        // Upsert with an existing id replaces the row.
        dao.upsert(EventEntity("e2", "b", "sold_out", "Late", "", "2027-05-02", null, false))
        // Listing follows the start field, not insertion order.
        assertEquals(listOf("Early", "Late"), dao.getAll().map { it.nameEn })
        assertEquals("sold_out", dao.getById("e2")!!.status)
        dao.clear()
        assertEquals(0, dao.count())
    }

    @Test fun revocationCursorIsTheGreatestSyncTime() {
        val dao = db.revocationDao()
        assertNull(dao.maxSyncedAt())
        dao.upsertAll(listOf(RevocationEntity("t1", 1L, null, 30L), RevocationEntity("t2", 2L, "lost", 20L)))
        // The cursor is the greatest sync time, 30, not the last row inserted.
        assertEquals(30L, dao.maxSyncedAt())
        dao.delete("t1")
        // After t1 is deleted, the cursor falls back to 20.
        assertEquals(20L to 1, dao.maxSyncedAt() to dao.count())
    }

    @Test fun migrationsBringAVersionOneDatabaseToTheCurrentSchema() {
        // mkdirs makes the databases directory before SQLite creates the file in it.
        val file = context.getDatabasePath("caltatro-edge.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE `sync_queue` (`opId` TEXT NOT NULL, `opType` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `status` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, PRIMARY KEY(`opId`))")
            v1.execSQL("CREATE TABLE `device_state` (`id` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `boundTenantId` TEXT NOT NULL, `boundEventId` TEXT NOT NULL, `boundGateId` TEXT NOT NULL, `activeHostedOrganiserId` TEXT, `mtlsCertFingerprint` TEXT, `lastSyncAt` INTEGER NOT NULL, `cacheVersion` INTEGER NOT NULL, `validityCacheCursor` TEXT, PRIMARY KEY(`id`))")
            v1.execSQL("CREATE TABLE `balance_cache` (`id` INTEGER NOT NULL, `currentBalanceMmk` INTEGER NOT NULL, `lastSyncedAt` INTEGER NOT NULL, `localEstimateMmk` INTEGER NOT NULL, `lowBalanceThresholdMmk` INTEGER NOT NULL, `exhaustedFlag` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            v1.execSQL("CREATE TABLE `validity_cache` (`ticketId` TEXT NOT NULL, `status` TEXT NOT NULL, `zoneIds` TEXT NOT NULL, `validFrom` TEXT, `validTo` TEXT, `signingKeyVersion` INTEGER NOT NULL, `hmacSignatureB64` TEXT NOT NULL, `signaturePayloadHashB64` TEXT NOT NULL, `reEntryPolicy` TEXT, `reEntryCountRemaining` INTEGER, `issuedAt` TEXT NOT NULL, PRIMARY KEY(`ticketId`))")
            v1.execSQL("CREATE UNIQUE INDEX `index_validity_cache_signaturePayloadHashB64` ON `validity_cache` (`signaturePayloadHashB64`)")
            v1.execSQL("CREATE TABLE `ticket_scan_state` (`ticketId` TEXT NOT NULL, `scannedCount` INTEGER NOT NULL, `lastScannedAtEpochMs` INTEGER, PRIMARY KEY(`ticketId`))")
            // Seeds a scan row with no scan type, so the value the migration gives it can be
            // checked.
            v1.execSQL("INSERT INTO ticket_scan_state (ticketId, scannedCount) VALUES (?, ?)", arrayOf<Any>("tkt-old", 3))
            // Setting SQLite's user version to 1 makes Room run its migrations from 1 rather than
            // create the schema.
            v1.version = 1
        }
        val migrated = CaltaTroDatabaseFactory.build(context)
        // Room opens, migrates and validates off the main thread only.
        val (scanType, version) = runBlocking(Dispatchers.IO) {
            migrated.ticketScanStateDao().getLastScanType("tkt-old") to migrated.openHelper.readableDatabase.version
        }
        migrated.close()
        // The old row gains "entry" as its scan type, and the file ends at version 6.
        assertEquals("entry" to 6, scanType to version)
    }
}
