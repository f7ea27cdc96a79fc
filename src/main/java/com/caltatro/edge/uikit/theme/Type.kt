/*
 * Defines the app's Material 3 Typography: three black-weight display sizes, bold headings, three
 * body sizes and a small bold label, all on the platform default font.
 */
package com.caltatro.edge.uikit.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.compose.ui.unit.sp

/**
 * CaltaTro type system.
 */
// Both display and body styles use the system default font family.
val DisplayFamily: SystemFontFamily = FontFamily.Default
/**
 * DisplayFamily and BodyFamily are separate vals, so changing one affects only the styles that
 * reference it: the display entries use DisplayFamily and the rest use BodyFamily.
 */
val BodyFamily: SystemFontFamily = FontFamily.Default

/**
 * Any Typography slot not passed here, such as headlineLarge, titleMedium or labelLarge, keeps
 * Material 3's default style, not BodyFamily. Display text is set nearly solid (64 sp on 64 sp,
 * ratio 1.0) while body text is looser (15 sp on 24 sp, 1.6). bodyLarge and bodyMedium differ only
 * in weight.
 */
val CaltaTroTypography = Typography(
    // ── Display ─────────────────────────────────────────────────────────
    displayLarge = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Black,
        fontSize = 64.sp,
        lineHeight = 64.sp,
    ),
    displayMedium = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Black,
        fontSize = 48.sp,
        lineHeight = 50.sp,
    ),
    displaySmall = TextStyle(
        fontFamily = DisplayFamily,
        fontWeight = FontWeight.Black,
        fontSize = 32.sp,
        lineHeight = 35.sp,
    ),

    // ── Heading / body ──────────────────────────────────────────────────
    headlineSmall = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 22.sp,
        lineHeight = 29.sp,
    ),
    titleLarge = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 24.sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 15.sp,
        lineHeight = 24.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 19.sp,
    ),

    // ── Label ───────────────────────────────────────────────────────────
    labelSmall = TextStyle(
        fontFamily = BodyFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 11.sp,
        lineHeight = 13.sp,
    ),
)
