/*
 * Boots the real app under Robolectric against the stub backend on the port fixed for the JVM. The
 * test binds the device, reschedules sync so a cycle runs at once, and waits for the backend to
 * see that cycle's requests. It then captures and checks the screen.
 */
package com.caltatro.edge.boxoffice

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.caltatro.edge.boxoffice.AppHarness.visibleTexts
import com.caltatro.edge.stubbackend.StubBackend
import com.caltatro.edge.syncengine.SyncScheduler
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the stub backend, then the app from its manifest (BoxOfficeApplication, then
 * MainActivity) on a device bound to the seed's tenant. After the first sync cycle it saves a
 * screenshot to target/start-screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var backend: StubBackend

    /**
     * A fresh backend per test listens on the port the app was pointed at in pointAppAtStub.
     */
    @Before fun startBackend() {
        backend = AppHarness.startBackend()
    }

    @After fun stopBackend() = backend.stop()

    @Test fun startsToTheLoginScreenAndSyncs() {
        AppHarness.bindDevice()
        // Rescheduling cancels the start-up schedule and runs a cycle immediately, now with the
        // device bound.
        SyncScheduler.schedulePeriodic(AppHarness.app)
        // Seeing a revocations request confirms the cycle got that far before the screen and
        // requests are checked.
        AppHarness.awaitCondition { backend.received().any { "revocations" in it } }
        rule.waitForIdle()

        val view = rule.activity.window.decorView
        // Drawing the decor view needs the native graphics mode set on the class; otherwise the
        // bitmap is not actually rendered.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        File("target/start-screen.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val texts = rule.visibleTexts()
        println("screen: " + texts.joinToString(" | "))

        assertTrue(texts.containsAll(listOf("Box office sign-in", "Tenant", "Email", "Password", "Log in")))
        assertTrue(backend.received().any { it.startsWith("GET /api/v1/events/${AppHarness.eventId}/validity_cache") })
    }

    companion object {
        /**
         * Must run before the rule creates the application, which reads the backend URL once at
         * creation.
         */
        @JvmStatic @BeforeClass fun pointAppAtStub() = AppHarness.pointAppAtStub()
    }
}
