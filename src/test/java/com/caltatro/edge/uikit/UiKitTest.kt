/*
 * Renders the kit's widgets under the app theme in a Robolectric activity and looks them up by
 * text. The language picker and MMK formatting are also checked directly, without a screen. show()
 * builds and resumes a bare activity, sets the content, and waits for idle before any lookup.
 */
package com.caltatro.edge.uikit

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.caltatro.edge.uikit.i18n.Language
import com.caltatro.edge.uikit.i18n.LocalLanguage
import com.caltatro.edge.uikit.i18n.pick
import com.caltatro.edge.uikit.theme.CaltaTroTheme
import com.caltatro.edge.uikit.widgets.BalanceState
import com.caltatro.edge.uikit.widgets.ChipStatus
import com.caltatro.edge.uikit.widgets.PrepaidBalanceBanner
import com.caltatro.edge.uikit.widgets.ScanResultCard
import com.caltatro.edge.uikit.widgets.StatusChip
import com.caltatro.edge.uikit.widgets.formatMmk
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiKitTest {
    /**
     * An empty rule launches no activity of its own, so every UI check must go through show().
     */
    @get:Rule val rule = createEmptyComposeRule()

    private fun show(content: @Composable () -> Unit) {
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { CaltaTroTheme { content() } }
        rule.waitForIdle()
    }

    @Test fun widgetsRenderTheirTexts() {
        show {
            Column {
                StatusChip(ChipStatus.PASS, "PASS")
                PrepaidBalanceBanner(amountMmk = 1_250_000L, state = BalanceState.LOW, lastSyncedLabel = "Synced")
                ScanResultCard(ChipStatus.FAIL, "DENIED", detail = "Already scanned")
                // A passing card is expected to hide its detail, as the assertion below checks.
                ScanResultCard(ChipStatus.PASS, "WELCOME", detail = "hidden on a pass")
            }
        }
        // PREPAID CREDIT is drawn by the banner itself. The amount goes through formatMmk so that
        // it follows the current locale.
        for (text in listOf("PASS", "PREPAID CREDIT", formatMmk(1_250_000L), "Synced", "DENIED", "Already scanned", "WELCOME")) {
            rule.onNodeWithText(text).assertExists()
        }
        rule.onNodeWithText("hidden on a pass").assertDoesNotExist()
    }

    @Test fun languagePicksTheSideOfTheProvidedLanguage() {
        show {
            // Providing MY makes pick return its second argument; EN, checked after, returns the
            // first.
            CompositionLocalProvider(LocalLanguage provides Language.MY) {
                Text(LocalLanguage.current.pick("Search", "ရှာပါ"))
            }
        }
        rule.onNodeWithText("ရှာပါ").assertExists()
        assertEquals("Search", Language.EN.pick("Search", "ရှာပါ"))
    }

    @Test fun mmkAmountsAreGroupedAndSigned() {
        val saved = Locale.getDefault()
        // Pinned to Locale.US so grouping uses commas. It is restored in finally so the default
        // does not leak into other tests in the same JVM.
        Locale.setDefault(Locale.US)
        try {
            assertEquals(listOf("1,250 MMK", "0 MMK", "-5,000 MMK"), listOf(1_250L, 0L, -5_000L).map(::formatMmk))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
