/*
 * Covers Burmese text handling: Zawgyi detection, font fallback order, Myanmar block detection,
 * template choice by category, and ESC/POS output. Native graphics mode lets Robolectric draw real
 * glyphs, which the raster print check depends on.
 */
package com.caltatro.edge.unicode

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UnicodeTest {
    private val zawgyi = "ေမာင္ေမာင္ ႀကိဳဆိုပါတယ္"
    private val unicode = "မောင်မောင် ကြိုဆိုပါတယ်"

    @Test fun guardRejectsZawgyiAndAcceptsUnicodeBurmese() {
        val guard = ZawgyiGuard()
        val rejected = guard.guard(zawgyi)
        assertTrue("$rejected", rejected is ZawgyiGuard.Result.Rejected && guard.isLikelyZawgyi(zawgyi))
        val accepted = guard.guard(unicode)
        assertTrue("$accepted", accepted is ZawgyiGuard.Result.Accepted && !guard.isLikelyZawgyi(unicode))
    }

    @Test fun aProbabilityAtTheThresholdIsAcceptedYetLikelyZawgyi() {
        val guard = ZawgyiGuard(object : ZawgyiDetector {
            // At exactly 0.5 the guard still accepts, while isLikelyZawgyi already reports true.
            override fun zawgyiProbability(text: String) = 0.5
        })
        assertEquals(ZawgyiGuard.Result.Accepted(0.5), guard.guard("x"))
        assertTrue(guard.isLikelyZawgyi("x"))
    }

    @Test fun fontFallbackPicksTheFirstAvailableInChainOrder() {
        assertEquals(BurmeseFont.PYIDAUNGSU, BurmeseFontFallback.pick(setOf(BurmeseFont.ASCII_TRANSLITERATION, BurmeseFont.PYIDAUNGSU)))
        assertEquals(BurmeseFont.NOTO_SANS_MYANMAR, BurmeseFontFallback.pick(setOf(BurmeseFont.NOTO_SANS_MYANMAR)))
        // An empty set still yields a font: ASCII transliteration is the last resort.
        assertEquals(BurmeseFont.ASCII_TRANSLITERATION, BurmeseFontFallback.pick(emptySet()))
    }

    @Test fun myanmarCodepointsAreFoundInEveryMyanmarBlock() {
        assertFalse(CodepointPitfalls.containsMyanmar("Gate 3 — VIP"))
        assertTrue(CodepointPitfalls.containsMyanmar("Gate က"))
        // U+AA60 lies in Myanmar Extended-A and U+A9E0 in Extended-B. U+10A0 is the first Georgian
        // code point, just past the main Myanmar block.
        assertTrue(CodepointPitfalls.containsMyanmar("\uAA60"))
        assertTrue(CodepointPitfalls.containsMyanmar("\uA9E0"))
        assertFalse(CodepointPitfalls.containsMyanmar("\u10A0"))
    }

    @Test fun templateIsPickedByCategoryWithConcertAsTheDefault() {
        assertEquals(TicketTemplate.FESTIVAL, TicketTemplate.from("festival"))
        // Mixed case still matches, and an unknown category such as opera falls back to CONCERT.
        assertEquals(ThermalLayout.PLAYFUL_QR, TicketTemplate.from("Theme_Park").layout)
        assertEquals(TicketTemplate.CONCERT, TicketTemplate.from("opera"))
    }

    @Test fun burmeseTextIsPrintedAsARasterBlockAndAsciiAsText() {
        val bytes = EscPosBuilder().text(unicode).build()
        // This is the GS v 0 raster command in normal mode, with 48 bytes (384 dots) per row; the
        // height follows in bytes 6 and 7, low byte first.
        assertArrayEquals(byteArrayOf(0x1D, 0x76, 0x30, 0x00, 48, 0), bytes.copyOfRange(0, 6))
        val height = (bytes[6].toInt() and 0xFF) or ((bytes[7].toInt() and 0xFF) shl 8)
        // Eight header bytes come first, then 48 bytes per row, so a height of 24 would give 1,160
        // bytes.
        assertEquals(8 + 48 * height, bytes.size)
        assertTrue(bytes.drop(8).any { it != 0.toByte() })
        // ASCII goes out as plain bytes, with no command around it.
        assertArrayEquals("Gate 3".toByteArray(), EscPosBuilder().text("Gate 3").build())
        assertTrue(runCatching { EscPosBuilder(null).text(unicode) }.isFailure)
    }
}
