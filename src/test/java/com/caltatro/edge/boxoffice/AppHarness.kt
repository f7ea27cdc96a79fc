package com.caltatro.edge.boxoffice

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.caltatro.edge.localstore.entities.DeviceStateEntity
import com.caltatro.edge.stubbackend.StubBackend
import java.net.ServerSocket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Runs the app against the stub backend: the app is pointed at one port for the whole JVM (the
 * setting BoxOfficeApplication reads), and each test starts a fresh backend on it.
 */
object AppHarness {
    /** The setting BoxOfficeApplication reads for its backend's base URL. */
    private const val BACKEND_URL_PROPERTY = "caltatro.backendBaseUrl"

    val tenantId: String
    val eventId: String
    val gateId: String

    init {
        StubBackend.seedIds().let { (tenant, event, gate) -> tenantId = tenant; eventId = event; gateId = gate }
    }

    /** Call from @BeforeClass: BoxOfficeApplication reads the setting when it is created. */
    fun pointAppAtStub() {
        if (System.getProperty(BACKEND_URL_PROPERTY) == null) {
            val port = ServerSocket(0).use { it.localPort }
            System.setProperty(BACKEND_URL_PROPERTY, "http://127.0.0.1:$port")
        }
    }

    fun startBackend(): StubBackend =
        StubBackend.start(port = System.getProperty(BACKEND_URL_PROPERTY).substringAfterLast(':').toInt())

    val app: BoxOfficeApplication get() = ApplicationProvider.getApplicationContext()

    /** Room refuses the main thread, which is the test thread under Robolectric. */
    fun <T> io(block: suspend () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    /**
     * Binds the device to the seed's tenant, event and gate, as a provisioning step would. It
     * first waits for the cycle the app ran at start-up (unbound, so it did nothing) to end, so
     * that no scheduled cycle runs beside the test's own.
     */
    fun bindDevice() {
        awaitCondition { ShadowLog.getLogsForTag("sync").any { it.msg.startsWith("cycle") } }
        io { bind() }
    }

    private fun bind() {
        app.container.database.deviceStateDao().upsert(
            DeviceStateEntity(
                deviceId = "device-test-1", boundTenantId = tenantId, boundEventId = eventId, boundGateId = gateId,
                activeHostedOrganiserId = null, mtlsCertFingerprint = null, lastSyncAt = 0L, cacheVersion = 0L,
            ),
        )
    }

    /** Idles the main looper until [condition] holds, for work that hops between threads. */
    fun awaitCondition(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** Waits until the screen shows [text]. */
    fun ComposeTestRule.showsText(text: String) = awaitCondition { text in visibleTexts() }

    /** The texts the screen shows, field contents included. */
    fun ComposeTestRule.visibleTexts(): List<String> =
        onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true).fetchSemanticsNodes().flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }.filter { it.isNotBlank() }
}

/** Signs in on the login screen the way an operator types it. */
fun ComposeTestRule.logIn(tenant: String, email: String, password: String) {
    onNodeWithText("Tenant").performTextInput(tenant)
    onNodeWithText("Email").performTextInput(email)
    onNodeWithText("Password").performTextInput(password)
    onNodeWithText("Log in").performClick()
}
