/*
 * Drives the box office app end to end under Robolectric against a stub backend. Each test binds
 * the device, signs in, opens prepaid issuance and fills the form through the Compose UI. The
 * happy path then reads the app container to check that one sale wrote a pending ticket, a
 * provisional membership, a lowered balance estimate and a matching sync queue op, and it rebuilds
 * the receipt to check its printer bytes. The exhausted path raises the exhaustion signal mid-form
 * and checks that the tap writes nothing.
 */
package com.caltatro.edge.boxoffice.issuance

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.caltatro.edge.apiclient.dto.IssuanceOpPayload
import com.caltatro.edge.boxoffice.AppHarness
import com.caltatro.edge.boxoffice.AppHarness.io
import com.caltatro.edge.boxoffice.AppHarness.showsText
import com.caltatro.edge.boxoffice.AppHarness.visibleTexts
import com.caltatro.edge.boxoffice.MainActivity
import com.caltatro.edge.boxoffice.balance.BalanceSync
import com.caltatro.edge.boxoffice.logIn
import com.caltatro.edge.boxoffice.print.ReceiptBuilder
import com.caltatro.edge.boxoffice.print.ReceiptData
import com.caltatro.edge.boxoffice.print.adapter.CanvasBurmeseRasterizer
import com.caltatro.edge.stubbackend.StubBackend
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IssuanceFlowTest {
    /**
     * Launches MainActivity for each test; pointAppAtStub has already run once for the class by
     * then.
     */
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var backend: StubBackend
    /**
     * A getter, so each use reads the current app container rather than one captured at
     * construction.
     */
    private val container get() = AppHarness.app.container

    /** A first-time operator on a freshly bound device, with nothing synced yet, signs in. */
    @Before fun signIn() {
        backend = AppHarness.startBackend()
        AppHarness.bindDevice()
        rule.logIn("yangon-live", "ops@yangon-live.test", "boxoffice-1")
        // Waits for the opening prepaid balance, which the happy path later expects lowered by
        // exactly the commission.
        rule.showsText("200,000 MMK")
        rule.onNodeWithText("Issue prepaid ticket").performClick()
    }

    @After fun stop() = backend.stop()

    /**
     * Once Thingyan is chosen, the lakeside table type must be absent and the VIP pavilion
     * present, so the type list depends on the chosen event.
     */
    private fun pickGeneralAdmission() {
        rule.onNodeWithText("Select event").performClick()
        rule.onNodeWithText("Inya Lake Jazz Night").assertExists()
        rule.onNodeWithText("Thingyan Water Festival").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Select ticket type").performClick()
        rule.onNodeWithText("Lakeside table — 80000 MMK").assertDoesNotExist()
        rule.onNodeWithText("VIP pavilion — 50000 MMK").assertExists()
        rule.onNodeWithText("General admission — 15000 MMK").performClick()
    }

    @Test fun walkUpTicketIsIssuedLocallyQueuedAndPrinted() {
        // The button stays disabled until both a ticket type and an attendee name are set;
        // checking before and after picking the type covers each gap.
        rule.onNodeWithText("Issue ticket").assertIsNotEnabled()
        pickGeneralAdmission()
        rule.onNodeWithText("Amount: 15000 MMK").assertExists()
        rule.onNodeWithText("Issue ticket").assertIsNotEnabled()
        rule.onNodeWithText("Attendee name (required)").performTextInput("Aung Aung")
        rule.onNodeWithText("Phone (optional)").performTextInput("+95 9 420 000 111")
        rule.onNodeWithText("Issue ticket").assertIsEnabled().performClick()
        // Issuing and printing finish asynchronously; the status line reads "Issued · <serial> ·
        // printed" only once both are done.
        AppHarness.awaitCondition { rule.visibleTexts().any { it.startsWith("Issued · RT") && it.endsWith(" · printed") } }
        val serial = rule.visibleTexts().first { it.startsWith("Issued · ") }.removePrefix("Issued · ").removeSuffix(" · printed")

        // Commission at the starter tier: 5 % of 15,000.
        assertEquals(200_000L - 750L, io { container.balanceStore.read()!!.localEstimateMmk })
        val row = io { container.database.ticketIssuedDao().byStatus("pending") }.single()
        // The row holds PhoneHash's digest of the typed number.
        assertEquals(PhoneHash.sha256Hex("+95 9 420 000 111"), row.attendeePhoneHash)
        assertEquals(750L, row.commissionDeductedMmk)
        assertEquals(1, io { container.database.provisionalMembershipDao().count() })
        val op = io { container.database.syncQueueDao().byStatus("PENDING") }.single()
        assertEquals("ISSUE_TICKET", op.opType)
        assertEquals(row.syncOpId, op.opId)
        val payload = transportJson.decodeFromString<IssuanceOpPayload>(op.payloadJson)
        // No tender was chosen on screen, yet the payload carries "cash"; the serial is the one
        // read off the status line.
        assertEquals(IssuanceOpPayload("evt-thingyan", "tt-thingyan-ga", serial, "cash", 15_000L), payload)

        // The receipt the activity hands the printer for this ticket.
        val receipt = ReceiptBuilder.build(
            ReceiptData("Thingyan Water Festival", "သင်္ကြန် ရေပွဲတော်", "General admission", 15_000L, "MMK", serial, "Aung Aung", row.qrPayload),
            CanvasBurmeseRasterizer(),
        )
        // ISO-8859-1 maps each byte to one char, so runs of command bytes can be searched as
        // substrings.
        val text = String(receipt, Charsets.ISO_8859_1)
        assertTrue(text.startsWith("\u001B@"))
        assertTrue(serial in text && "Amount: 15000 MMK" in text)
        val qr = row.qrPayload.toByteArray()
        // The QR store command gives its length as payload size plus 3 with a zero high byte, so
        // this expectation holds only for payloads under 253 bytes.
        val store = "\u001D(k".toByteArray(Charsets.ISO_8859_1) + byteArrayOf((qr.size + 3).toByte(), 0, 0x31, 0x50, 0x30) + qr
        assertTrue(String(store, Charsets.ISO_8859_1) in text)
        // The receipt ends with the cut sequence, the same one HardwareExampleTest sees after
        // cutPaper.
        assertTrue(text.endsWith("\u001DV\u0000"))
    }

    @Test fun exhaustedLedgerBlocksTheSaleAndWritesNothing() {
        pickGeneralAdmission()
        rule.onNodeWithText("Attendee name (required)").performTextInput("Aung Aung")
        // Exhaustion is signalled after the form is filled but before the tap, so the block comes
        // from the issue step and not from a disabled button.
        io { container.balanceSyncService.signalExhausted() }
        rule.onNodeWithText("Issue ticket").performClick()
        rule.showsText("Blocked — prepaid balance exhausted. Top up to keep issuing.")
        assertEquals(0, io { container.database.ticketIssuedDao().count() })
        assertEquals(0, io { container.database.provisionalMembershipDao().count() })
        assertTrue(io { container.database.syncQueueDao().all() }.isEmpty())
        // Applying the exhaustion transition to the stored balance once more yields the same
        // record, so the store already holds exactly that state and the blocked sale took no
        // commission.
        assertEquals(BalanceSync.onExhaustedSignal(io { container.balanceStore.read()!! }), io { container.balanceStore.read() })
    }

    companion object {
        /** The sync transport's decoder settings. */
        private val transportJson = Json { ignoreUnknownKeys = true }

        @JvmStatic @BeforeClass fun pointAppAtStub() = AppHarness.pointAppAtStub()
    }
}
