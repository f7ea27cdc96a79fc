/*
 * Renders a status label as a pill-shaped badge: the status picks the background color, and the
 * label is drawn on it in small bold dark text.
 */
package com.caltatro.edge.uikit.widgets

import androidx.compose.foundation.background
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

@Composable
fun StatusChip(
    status: ChipStatus,
    label: String,
    modifier: Modifier = Modifier
) {
    // There is no else branch, so this when must cover every ChipStatus case; a new case needs a
    // color here before the code compiles.
    val accent = when (status) {
        ChipStatus.PASS -> CaltaTroColors.AccentSuccess
        ChipStatus.FAIL -> CaltaTroColors.AccentFail
        ChipStatus.OVERRIDE -> CaltaTroColors.AccentGold
        ChipStatus.PENDING -> CaltaTroColors.InkMuted
    }
    // Clip runs before background so the fill stays inside the rounded shape; padding comes after,
    // so the color spans the padding too.
    Text(
        text = label,
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(accent)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = CaltaTroColors.BgDeep,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
