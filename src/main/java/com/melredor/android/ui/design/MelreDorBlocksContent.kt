package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Places rows inside a block card and draws thin dividers between them.
 */
@Composable
fun MelreDorRowsCard(items: List<MelreDorRowItem>, modifier: Modifier = Modifier) {
    MelreDorBlockCard(modifier = modifier) {
        // This padding wraps the whole list, not each row.
        Column(modifier = Modifier.padding(vertical = MelreDorSpace.xs)) {
            items.forEachIndexed { index, item ->
                MelreDorRow(item)
                // Dividers go only between rows, so n rows get n - 1 dividers: one row gets none,
                // and an empty list leaves just the card and padding. Each divider's inset follows
                // the row above it.
                if (index < items.lastIndex) {
                    // Rows with a leading icon or initials get a deeper divider inset.
                    Box(
                        modifier = Modifier
                            .padding(start = if (item.icon == null && item.initials == null) MelreDorSpace.md else 62.dp)
                            .padding(end = MelreDorSpace.md)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(MelreDorPalette.border)
                    )
                }
            }
        }
    }
}
