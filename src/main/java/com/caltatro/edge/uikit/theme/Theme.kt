/*
 * Builds one Material 3 dark colour scheme from CaltaTroColors and wraps content in MaterialTheme
 * with it and CaltaTroTypography, so composables read the brand tokens through
 * MaterialTheme.colorScheme and MaterialTheme.typography.
 */
package com.caltatro.edge.uikit.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not set here, such as onSecondary and the container roles, keep darkColorScheme's
 * defaults. The on-colours that are set for the accent roles use BgDeep, so text on the bright
 * green, gold and red stays dark.
 */
private val CaltaTroDarkColors: ColorScheme = darkColorScheme(
    primary = CaltaTroColors.AccentStage,
    onPrimary = CaltaTroColors.BgDeep,
    secondary = CaltaTroColors.AccentStageHot,
    tertiary = CaltaTroColors.AccentGold,
    onTertiary = CaltaTroColors.BgDeep,
    background = CaltaTroColors.BgDeep,
    onBackground = CaltaTroColors.InkPrimary,
    surface = CaltaTroColors.BgRaised,
    onSurface = CaltaTroColors.InkPrimary,
    surfaceVariant = CaltaTroColors.BgElevated,
    onSurfaceVariant = CaltaTroColors.InkSecondary,
    error = CaltaTroColors.AccentFail,
    onError = CaltaTroColors.BgDeep,
    outline = CaltaTroColors.StrokeStrong
)

/**
 * Callers can change only the content. The colour scheme and typography are always the CaltaTro
 * ones.
 */
@Composable
fun CaltaTroTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Always paints with CaltaTroDarkColors; darkTheme is currently unused.
    MaterialTheme(
        colorScheme = CaltaTroDarkColors,
        typography = CaltaTroTypography,
        content = content
    )
}
