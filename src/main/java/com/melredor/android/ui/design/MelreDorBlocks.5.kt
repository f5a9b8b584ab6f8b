package com.melredor.android.ui.design

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Hero card: stacks a small label, a large value, an optional badge, subtitle and progress row.
@Composable
fun MelreDorHeroCard(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    badge: Pair<String, MelreDorTone>? = null,
    progress: Float? = null,
    progressLabel: String? = null,
) {
    MelreDorBlockCard(
        modifier = modifier,
        radius = MelreDorRadius.surfaceLg,
        bordered = false,
        elevation = MelreDorElevation.e2,
    ) {
        Column(
            modifier = Modifier.padding(MelreDorSpace.cardPaddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // Weight gives the text column all width the badge leaves, so the badge sits at
                // the trailing edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(label.uppercase(), color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.labelSmall)
                    Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                    Text(value, color = MelreDorPalette.ink, style = MaterialTheme.typography.displayLarge)
                }
                if (badge != null) MelreDorStatusChip(badge.first, badge.second)
            }
            // Each spacer sits inside its condition, so absent sections leave no gap.
            if (subtitle != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                Text(subtitle, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            }
            // The whole progress section depends only on progress; a progressLabel passed without
            // progress is never shown.
            if (progress != null) {
                Spacer(modifier = Modifier.height(MelreDorSpace.l))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A null label still renders as empty text that takes the weight, so the
                    // percentage stays at the trailing edge.
                    Text(progressLabel ?: "", modifier = Modifier.weight(1f),
                        color = MelreDorPalette.muted, style = MaterialTheme.typography.labelSmall)
                    // The percentage truncates toward zero and is not clamped: 0.996 shows "99%",
                    // 1.5 shows "150%".
                    Text("${(progress * 100).toInt()}%", color = MelreDorPalette.brandTeal,
                        style = MaterialTheme.typography.labelSmall)
                }
                Spacer(modifier = Modifier.height(MelreDorSpace.s))
                MelreDorProgressBar(progress = progress)
            }
        }
    }
}
