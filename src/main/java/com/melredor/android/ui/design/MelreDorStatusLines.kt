/*
 * Supplies three small stateless pieces for status areas: a muted text line, an inline loading row
 * with a spinner and the localized loading label, and a full-width 1dp rule. The loading row and
 * the divider put the caller's modifier first and then add their own fixed sizing.
 */
package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R

/** A muted line of status or explanatory text. */
@Composable
fun MelreDorStatusText(text: String, modifier: Modifier = Modifier) {
    // The caller's modifier is passed through unchanged; unlike the other two pieces, no sizing is
    // added here.
    Text(
        text = text,
        modifier = modifier,
        color = MelreDorPalette.muted,
        style = MaterialTheme.typography.bodySmall,
    )
}

/** An inline loading row: a small spinner and the loading label. */
@Composable
fun MelreDorLoadingRow(modifier: Modifier = Modifier) {
    // The row keeps at least the minimum touch-target height, even though nothing in it is
    // tappable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = MelreDorSize.minTouchTarget)
            .padding(vertical = MelreDorSpace.s),
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no progress value, this is the indeterminate spinner, which keeps animating for as
        // long as the row is shown.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MelreDorPalette.brandTeal,
            strokeWidth = 2.dp,
        )
        Text(
            text = stringResource(R.string.state_loading),
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** A 1dp full-width rule in the border colour, as drawn between card rows. */
@Composable
fun MelreDorDivider(modifier: Modifier = Modifier) {
    // The Box has no content, so the fill, height and background modifiers alone draw the rule.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(MelreDorPalette.border),
    )
}
