/*
 * Tests the balance banner on the home screen after a real sign-in against the stub backend. Each
 * test starts signed in at 200,000 MMK and synced. It then changes backend or local state, presses
 * refresh and checks the banner and the issue button.
 */
package com.caltatro.edge.boxoffice.balance

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.caltatro.edge.boxoffice.AppHarness
import com.caltatro.edge.boxoffice.AppHarness.io
import com.caltatro.edge.boxoffice.AppHarness.showsText
import com.caltatro.edge.boxoffice.MainActivity
import com.caltatro.edge.boxoffice.issuance.IssuanceRequest
import com.caltatro.edge.boxoffice.issuance.Tender
import com.caltatro.edge.boxoffice.logIn
import com.caltatro.edge.stubbackend.StubBackend
import com.caltatro.edge.syncengine.SyncCoordinatorProvider
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalanceBannerTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var backend: StubBackend

    @Before fun signIn() {
        backend = AppHarness.startBackend()
        AppHarness.bindDevice()
        rule.logIn("yangon-live", "ops@yangon-live.test", "boxoffice-1")
        rule.showsText("200,000 MMK")
        rule.onNodeWithText("Synced").assertExists()
    }

    @After fun stop() = backend.stop()

    /**
     * Waits until the refresh button reports enabled again, the point at which the refresh is
     * treated as finished.
     */
    private fun refresh() {
        rule.onNodeWithText("Refresh balance").performClick()
        AppHarness.awaitCondition { runCatching { rule.onNodeWithText("Refresh balance").assertIsEnabled() }.isSuccess }
    }

    @Test fun refreshShowsTheBalanceAfterASyncedIssuanceTookItsCommission() {
        val request = IssuanceRequest(AppHarness.eventId, "tt-thingyan-vip", Tender.MPU, 50_000L, "Daw Hla", "", "shift-1")
        // The sale is recorded locally first, and the cycle on the next line pushes it to the
        // backend.
        io { AppHarness.app.container.issuanceService.issueLocalFirst(request) }
        io { SyncCoordinatorProvider.coordinator()!!.runCycle() }
        refresh()
        // 200,000 − 197,500 leaves 2,500, which is 5% of the 50,000 sale.
        rule.showsText("197,500 MMK")
    }

    @Test fun spentBalanceIsExhaustedAndBlocksIssuing() {
        // A zero server balance yields an exhausted banner, and issuing is disabled.
        backend.setBalanceMmk(AppHarness.tenantId, 0L)
        refresh()
        rule.showsText("0 MMK")
        rule.onNodeWithText("Issue prepaid ticket").assertIsNotEnabled()
    }

    @Test fun unreachableBackendKeepsTheLastBalance() {
        backend.stop()
        refresh()
        // A failed refresh keeps the last stored balance, and issuing stays allowed.
        rule.onNodeWithText("200,000 MMK").assertExists()
        rule.onNodeWithText("Issue prepaid ticket").assertIsEnabled()
    }

    companion object {
        @JvmStatic @BeforeClass fun pointAppAtStub() = AppHarness.pointAppAtStub()
    }
}
