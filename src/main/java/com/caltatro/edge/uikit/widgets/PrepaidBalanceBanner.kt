/*
 * Draws a full-width rounded card that stacks a fixed caption, the prepaid amount and a sync
 * label. The amount's text comes from formatMmk and its color from the BalanceState passed in. The
 * caller decides the state, because nothing here works out LOW or EXHAUSTED from the amount.
 */
package com.caltatro.edge.uikit.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.caltatro.edge.uikit.theme.CaltaTroColors

/**
 * The always-visible prepaid credit banner.
 *
 * Money is a whole number of MMK.
 */
@Composable
fun PrepaidBalanceBanner(
    amountMmk: Long,
    state: BalanceState,
    lastSyncedLabel: String,
    modifier: Modifier = Modifier,
) {
    // The when lists every state with no else branch, so adding a BalanceState stops compilation
    // until it gets a color here.
    val amountColor = when (state) {
        BalanceState.OK -> CaltaTroColors.AccentStage
        BalanceState.LOW -> CaltaTroColors.AccentGold
        BalanceState.EXHAUSTED -> CaltaTroColors.AccentFail
    }
    // Clipping before the background rounds the fill, and padding comes last so it insets the text
    // inside the colored area.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(CaltaTroColors.Stroke)
            .padding(16.dp),
    ) {
        Text(
            text = "PREPAID CREDIT",
            color = CaltaTroColors.InkMuted,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        // formatMmk uses String.format with the default locale, so the grouping separator depends
        // on the device.
        Text(
            text = formatMmk(amountMmk),
            color = amountColor,
            fontSize = 32.sp,
            fontWeight = FontWeight.Black,
        )
        Text(text = lastSyncedLabel, color = CaltaTroColors.InkMuted, fontSize = 13.sp)
    }
}

/** Formats an amount with grouping separators and an MMK suffix, e.g. 1250 -> "1,250 MMK". */
fun formatMmk(amountMmk: Long): String = "%,d MMK".format(amountMmk)
