package com.melredor.android.ui.design

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Key-value card composable, which lays its pairs out in rows of a given width
// inside a block card.
@Composable
fun MelreDorKeyValueCard(
    pairs: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
    title: String? = null,
    action: String? = null,
    onAction: (() -> Unit)? = null,
    perRow: Int = 2,
) {
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            if (title != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        title,
                        modifier = Modifier.weight(1f),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // The action label only appears alongside a title; without a title it is
                    // dropped.
                    if (action != null) {
                        Text(
                            action,
                            modifier = if (onAction != null) {
                                // The label becomes tappable, with a minimum touch height, only
                                // when onAction is given. Otherwise it is plain text.
                                Modifier
                                    .heightIn(min = MelreDorSize.minTouchTarget)
                                    .clickable(onClick = onAction)
                                    .padding(top = MelreDorSpace.m)
                            } else {
                                Modifier
                            },
                            color = MelreDorPalette.brandTeal,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.m))
            }

            // perRow must be positive, since chunked throws for a size of zero or less. Empty
            // pairs draw no rows.
            pairs.chunked(perRow).forEach { chunk ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    chunk.forEach { (key, value) ->
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                key,
                                color = MelreDorPalette.muted,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            Spacer(Modifier.height(MelreDorSpace.xs))
                            Text(
                                value,
                                color = MelreDorPalette.ink,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    }
                    // Pads a short last row with weighted spacers so its cells keep the width of
                    // full rows; with 5 pairs and perRow 2, the last pair takes half the width,
                    // not all of it.
                    repeat(perRow - chunk.size) { Spacer(Modifier.weight(1f)) }
                }
                // This gap also follows the last row.
                Spacer(Modifier.height(MelreDorSpace.l))
            }
        }
    }
}
