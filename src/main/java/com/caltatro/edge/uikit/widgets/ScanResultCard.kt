/*
 * Renders a full-width rounded block whose background color follows the ChipStatus. It shows a
 * large headline and, only on FAIL, an optional detail line, with all text in BgDeep over the
 * block.
 */
package com.caltatro.edge.uikit.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
 * The scan result card. The block color follows the status; FAIL also
 * shows the detail line when one is given.
 */
@Composable
fun ScanResultCard(
    status: ChipStatus,
    headline: String,
    detail: String? = null,
    modifier: Modifier = Modifier,
) {
    // PENDING uses the muted ink color instead of an accent, and a new ChipStatus will not compile
    // until it gets a color here.
    val block = when (status) {
        ChipStatus.PASS -> CaltaTroColors.AccentSuccess
        ChipStatus.FAIL -> CaltaTroColors.AccentFail
        ChipStatus.OVERRIDE -> CaltaTroColors.AccentGold
        ChipStatus.PENDING -> CaltaTroColors.InkMuted
    }
    // spacedBy adds its 8dp only between children, so when there is no detail line no gap follows
    // the headline.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(block)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(text = headline, color = CaltaTroColors.BgDeep, fontSize = 48.sp, fontWeight = FontWeight.Black)
        // Both conditions must hold, so a detail passed with PASS, OVERRIDE or PENDING is dropped,
        // and FAIL without a detail shows only the headline.
        if (status == ChipStatus.FAIL && detail != null) {
            Text(text = detail, color = CaltaTroColors.BgDeep, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}
