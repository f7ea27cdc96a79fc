/*
 * Drives the login screen of a device bound to the seed tenant against a fresh stub backend. The
 * tests cover a good sign-in, a wrong password, another tenant's operator and an unreachable
 * server. They then check the outcome on screen, the session store, the backend's request log and
 * the sync queue. The last test builds its own container with security-event upload on and calls
 * the login service directly, so it can inspect the queued event's payload.
 */
package com.caltatro.edge.boxoffice.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.caltatro.edge.boxoffice.AppHarness
import com.caltatro.edge.boxoffice.AppHarness.showsText
import com.caltatro.edge.boxoffice.MainActivity
import com.caltatro.edge.boxoffice.balance.Commission
import com.caltatro.edge.boxoffice.di.BoxOfficeConfig
import com.caltatro.edge.boxoffice.di.BoxOfficeContainer
import com.caltatro.edge.boxoffice.logIn
import com.caltatro.edge.stubbackend.StubBackend
import com.caltatro.edge.syncengine.SyncCoordinator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var backend: StubBackend

    /**
     * The backend has to be up before binding, because bindDevice waits on the start-up cycle's
     * log line.
     */
    @Before fun start() {
        backend = AppHarness.startBackend()
        AppHarness.bindDevice()
    }

    @After fun stop() = backend.stop()

    @Test fun operatorSignsInToTheHomeScreen() {
        rule.logIn("yangon-live", "ops@yangon-live.test", "boxoffice-1")
        // The seeded tenant's prepaid balance shows as 200,000 MMK once signed in.
        rule.showsText("PREPAID CREDIT")
        rule.onNodeWithText("200,000 MMK").assertExists()
        rule.onNodeWithText("Issue prepaid ticket").assertExists()
    }

    @Test fun wrongPasswordStaysOnTheLoginScreen() {
        rule.logIn("yangon-live", "ops@yangon-live.test", "wrong")
        rule.showsText("Invalid tenant, email, or password.")
        rule.onNodeWithText("Log in").assertExists()
        // A refused login leaves no token in the session store.
        assertNull(AppHarness.app.container.sessionStore.currentToken())
        // No sync runs: the session call is the only request.
        assertEquals(listOf("POST /api/v1/sessions"), backend.received())
    }

    @Test fun operatorOfAnotherTenantIsRefusedAndNoTokenIsKept() {
        rule.logIn("mandalay-arts", "ops@mandalay-arts.test", "boxoffice-2")
        rule.showsText("This device is bound to a different tenant.")
        assertNull(AppHarness.app.container.sessionStore.currentToken())
        // Upload is off in the app's config: nothing is queued.
        assertEquals(0, AppHarness.io { AppHarness.app.container.database.syncQueueDao().all().size })
    }

    @Test fun unreachableServerIsReportedWithCodeZero() {
        // Stopping the backend first makes the login fail at the network level, which the screen
        // reports as code 0.
        backend.stop()
        rule.logIn("yangon-live", "ops@yangon-live.test", "boxoffice-1")
        rule.showsText("Couldn't reach the server (0). Try again.")
    }

    @Test fun wrongTenantQueuesOneSecurityEventWhenUploadIsOn() {
        // A second container on the same app and backend, differing only in that security-event
        // upload is on.
        val container = BoxOfficeContainer.create(
            AppHarness.app,
            BoxOfficeConfig(backend.baseUrl, Commission.STARTER_BPS, securityEventUpload = true),
        )
        // Called on IO because Room refuses the test thread.
        val result = AppHarness.io {
            container.loginService.login(OperatorCredentials("mandalay-arts", "ops@mandalay-arts.test", "boxoffice-2"))
        }
        assertEquals(LoginResult.WrongTenant, result)
        val ops = AppHarness.io { container.database.syncQueueDao().all() }
        // Exactly one op is queued, and it is a security event.
        assertEquals(listOf(SyncCoordinator.OP_SECURITY_EVENT), ops.map { it.opType })
        val payload = JSONObject(ops.single().payloadJson)
        assertEquals(AppHarness.tenantId, payload.getString("tenant_id"))
        // tenant_id is the device's bound tenant, while presented_tenant_id is the id the backend
        // gave the other operator's tenant.
        assertEquals("tnt-mandalay-arts", payload.getString("presented_tenant_id"))
        assertEquals("OPERATOR_LOGIN", payload.getString("source"))
        // request_id equals the queue op id, as SecurityEventOp.build sets them from one value.
        assertEquals(ops.single().opId, payload.getString("request_id"))
    }

    companion object {
        @JvmStatic @BeforeClass fun pointAppAtStub() = AppHarness.pointAppAtStub()
    }
}
