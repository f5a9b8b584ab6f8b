/*
 * Renders a Ready graph as a card with one row per node: a gray chip with the node's distance,
 * then the node's label. The caller must pass a Ready state.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.LegacyGraphReadyBlock(current: LegacyGraphState) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            // The cast throws ClassCastException for any other LegacyGraphState. Nodes are drawn
            // in list order, and an empty list leaves only the padded card.
            for (node in (current as LegacyGraphState.Ready).nodes) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A distance of 2 shows as "2 away"; the value is inserted as is, with no unit
                    // or plural handling.
                    MelreDorStatusChip(label = "${node.distance} away", tone = MelreDorTone.Gray)
                    Text(text = node.label, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
                }
            }
        }
    }
}
