/*
 * Fixed ARGB colour tokens for the app's dark palette, grouped as surfaces, strokes, text inks and
 * accents; Theme.kt maps them onto Material 3 colour roles.
 */
package com.caltatro.edge.uikit.theme

import androidx.compose.ui.graphics.Color

/**
 * CaltaTro brand colour tokens.
 */
object CaltaTroColors {
    // ── Surfaces ───────────────────────────────────────────────────────────
    val BgDeep = Color(0xFF0A0A0B)
    /**
     * Surfaces brighten in steps from BgDeep through BgRaised to BgElevated, and BgInset is darker
     * than BgDeep.
     */
    val BgRaised = Color(0xFF141417)
    val BgElevated = Color(0xFF1C1C21)
    val BgInset = Color(0xFF08080A)

    /**
     * Strokes reuse InkPrimary's RGB with a low alpha byte, so they tint whatever surface lies
     * beneath them.
     */
    val Stroke = Color(0x14F5F0E8)   // rgba(245,240,232,0.08)
    val StrokeStrong = Color(0x29F5F0E8) // rgba(245,240,232,0.16)

    // ── Ink (text) ─────────────────────────────────────────────────────────
    val InkPrimary = Color(0xFFF5F0E8)
    val InkSecondary = Color(0xFFC8C3BA)
    val InkMuted = Color(0xFF8A8680)
    val InkFaint = Color(0xFF5A5752)

    // ── Accents — stage / tap-in / state ───────────────────────────────────
    val AccentStage = Color(0xFF1FBF6C)
    val AccentStageHot = Color(0xFF34D982)
    val AccentGold = Color(0xFFF5B82E)
    val AccentSuccess = Color(0xFF3EE08F)
    val AccentFail = Color(0xFFFF5A5A)
    val AccentInfo = Color(0xFF6EC1FF)
}
