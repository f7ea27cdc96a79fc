/*
 * Checks issuance rules at two levels: IssuanceService with a hand-written IssuanceStore, and
 * RoomIssuanceStore over an in-memory Room database whose gossip transport only records sends. The
 * store's writes go through runInTransaction and its clock is fixed at 5,000. Service tests cover
 * the exhaustion gate, commission maths and the provisional QR. Store tests cover what one commit
 * writes, how it copes with missing ledger or device rows, and the rollback when a write fails.
 */
package com.caltatro.edge.boxoffice.issuance

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.caltatro.edge.boxoffice.issuance.adapter.RoomIssuanceStore
import com.caltatro.edge.crypto.ProvisionalQr
import com.caltatro.edge.crypto.ProvisionalQrCodec
import com.caltatro.edge.localstore.CaltaTroDatabase
import com.caltatro.edge.localstore.entities.BalanceCacheEntity
import com.caltatro.edge.localstore.entities.DeviceStateEntity
import com.caltatro.edge.syncengine.GossipPayload
import com.caltatro.edge.syncengine.GossipTransport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IssuanceRulesTest {
    /**
     * Main-thread queries are allowed because the tests call DAOs directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CaltaTroDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * Collects every payload the store sends, in order.
     */
    private val gossip = mutableListOf<GossipPayload>()
    private val store = RoomIssuanceStore(
        db.balanceCacheDao(), db.syncQueueDao(), db.ticketIssuedDao(), db.provisionalMembershipDao(), db.deviceStateDao(),
        object : GossipTransport {
            override fun receive(): GossipPayload? = null
            override fun send(payload: GossipPayload) { gossip += payload }
        },
        transaction = { block -> db.runInTransaction(block) },
        now = { 5_000L },
    )
    private val request = IssuanceRequest("evt-1", "tt-1", Tender.MMQR_STATIC, 12_345L, "Ma Ma", PhoneHash.sha256Hex(""), "shift-1")
    /**
     * Issued at 1,000 ms; the membership expiry counts from this, not from the store clock of
     * 5,000.
     */
    private val ticket = ProvisionalTicket("key-1", "RTABCDEFGHIJKLMN", "evt-1", "tt-1", Tender.MMQR_STATIC, 12_345L, 1_000L, "p1:{}")

    @After fun close() = db.close()

    /**
     * Seeds the single ledger row, id 1, with a 50,000 balance and the given estimate; the
     * exhausted flag is stored as 0 or 1.
     */
    private fun ledger(estimate: Long, exhausted: Int = 0) =
        db.balanceCacheDao().upsert(BalanceCacheEntity(1, 50_000L, 0L, estimate, 2_500L, exhausted))

    @Test fun serviceBlocksAnExhaustedSaleBeforeMakingIds() {
        var commits = 0
        // newId fails the test if it is called, so the exhaustion check must come before any id or
        // serial is made.
        val service = IssuanceService(
            object : IssuanceStore {
                override fun isExhausted() = true
                override fun commit(ticket: ProvisionalTicket, request: IssuanceRequest, commissionMmk: Long) { commits++ }
            },
            tenantId = { "t" }, commissionRateBps = { 500 }, newId = { error("no id for a blocked sale") },
        )
        assertEquals(IssueResult.BlockedExhausted, service.issueLocalFirst(request))
        assertEquals(0, commits)
    }

    @Test fun serviceCommitsTheTicketWithItsCommissionAndProvisionalQr() {
        var committed: Triple<ProvisionalTicket, IssuanceRequest, Long>? = null
        val service = IssuanceService(
            object : IssuanceStore {
                override fun isExhausted() = false
                override fun commit(ticket: ProvisionalTicket, request: IssuanceRequest, commissionMmk: Long) {
                    committed = Triple(ticket, request, commissionMmk)
                }
            },
            tenantId = { "tnt-1" }, commissionRateBps = { 300 }, now = { 7L }, newId = { "key-9" }, newQrSerial = { "RT00000000000009" },
        )
        // Commission is 12,345 × 300 / 10,000 = 370.35, kept as 370.
        val issued = service.issueLocalFirst(request) as IssueResult.Issued
        assertEquals(370L, committed!!.third) // 12,345 at 300 bps, rounded down
        assertEquals(issued.ticket, committed!!.first)
        // The QR carries the tenant from tenantId, the event from the request, the serial from
        // newQrSerial and the key from newId.
        assertEquals(ProvisionalQr("tnt-1", "evt-1", "RT00000000000009", "key-9"), ProvisionalQrCodec.decode(issued.ticket.qrPayload))
    }

    @Test fun storeWritesTicketMembershipEstimateAndQueueOpTogether() {
        // Binds dev-1 to tnt-1; the membership tenant and the gossip device id both come from this
        // row.
        db.deviceStateDao().upsert(DeviceStateEntity(1, "dev-1", "tnt-1", "evt-1", "gate-1", null, null, 0L, 0L))
        ledger(estimate = 50_000L)
        store.commit(ticket, request, 1_200L)

        val row = db.ticketIssuedDao().getByIdempotencyKey("key-1")!!
        // The queue op id is the idempotency key.
        assertEquals("key-1", row.syncOpId)
        // There is no server ticket id until sync confirms the sale.
        assertNull(row.ticketId)
        // The tender is stored as lowercase text.
        assertEquals("mmqr_static", row.tender)
        val membership = db.provisionalMembershipDao().lookup("tnt-1", "evt-1", "RTABCDEFGHIJKLMN", "key-1")!!
        // 1,000 + 14,400,000 = 14,401,000.
        assertEquals(1_000L + 4 * 60 * 60 * 1000L, membership.expiresAtEpochMs)
        // 50,000 − 1,200.
        assertEquals(48_800L, db.balanceCacheDao().get()!!.localEstimateMmk)
        val op = db.syncQueueDao().byStatus("PENDING").single()
        assertEquals("key-1" to "ISSUE_TICKET", op.opId to op.opType)
        // One gossip message goes out for the commit, stamped with the bound device id.
        assertEquals(listOf("dev-1"), gossip.map { it.deviceId })
    }

    @Test fun storeWithoutLedgerOrDeviceStateStillCommits() {
        // With no ledger row the commit neither fails nor creates one, and with no device state
        // the membership is written with a blank tenant.
        store.commit(ticket, request, 1_200L)
        assertNull(db.balanceCacheDao().get())
        assertEquals("", db.provisionalMembershipDao().lookup("", "evt-1", "RTABCDEFGHIJKLMN", "key-1")!!.tenantId)
    }

    @Test fun aFailedWriteRollsBackTheWholeSale() {
        ledger(estimate = 50_000L)
        // The queue insert, the last write of the sale, fails.
        db.openHelper.writableDatabase.execSQL("DROP TABLE sync_queue")
        assertTrue(runCatching { store.commit(ticket, request, 1_200L) }.isFailure)
        // Every earlier write is rolled back and no gossip was sent, so the send comes after the
        // failing write.
        assertEquals(0, db.ticketIssuedDao().count())
        assertEquals(0, db.provisionalMembershipDao().count())
        assertEquals(50_000L, db.balanceCacheDao().get()!!.localEstimateMmk)
        assertTrue(gossip.isEmpty())
    }

    @Test fun onlyAStoredFlagOfOneIsExhausted() {
        // With no ledger row the store reports not exhausted.
        assertEquals(false, store.isExhausted())
        ledger(estimate = 0L, exhausted = 1)
        assertEquals(true, store.isExhausted())
    }

    @Test fun phoneHashIsTheSha256HexOfTheTrimmedNumber() {
        // The padded input must hash the same as the value without its surrounding spaces.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", PhoneHash.sha256Hex("  abc "))
    }
}
