package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

// Card listing numbered steps; each step shows a state badge, a connector to the next step,
// its title and an optional subtitle.
@Composable
fun MelreDorStepsCard(
    steps: List<MelreDorStepEntry>,
    modifier: Modifier = Modifier,
    title: String? = null,
) {
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            if (title != null) {
                Text(title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
                Spacer(Modifier.height(MelreDorSpace.m))
            }
            steps.forEachIndexed { i, step ->
                val badgeColor = when (step.state) {
                    MelreDorStepState.Done -> MelreDorPalette.toneSuccess
                    MelreDorStepState.Active -> MelreDorPalette.brandTeal
                    MelreDorStepState.Todo -> MelreDorPalette.track
                }
                val badgeText = when (step.state) {
                    MelreDorStepState.Done -> MelreDorPalette.onBrand
                    MelreDorStepState.Active -> MelreDorPalette.onBrand
                    MelreDorStepState.Todo -> MelreDorPalette.muted
                }
                // Top alignment keeps the badge level with the first line of the title when the
                // text wraps.
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(
                            modifier = Modifier.size(MelreDorSize.stepBadge).clip(CircleShape).background(badgeColor),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Done steps show a check instead of their number.
                            if (step.state == MelreDorStepState.Done) {
                                MelreDorIconView(icon = MelreDorIcon.CHECK, contentDescription = null, size = 18.dp, color = badgeText, strokeWidth = 2.4f)
                            } else {
                                Text(
                                    (i + 1).toString(),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = badgeText,
                                )
                            }
                        }
                        // Connector line down to the next step's badge
                        if (i < steps.lastIndex) {
                            Box(
                                modifier = Modifier
                                    .width(2.dp)
                                    .height(MelreDorSize.numberedStep - MelreDorSize.stepBadge)
                                    .background(MelreDorPalette.border)
                            )
                        }
                    }
                    Spacer(Modifier.width(MelreDorSpace.m))
                    // Weight gives the text all remaining width after the badge column. The bottom
                    // padding sets the gap between steps.
                    Column(modifier = Modifier.weight(1f).padding(bottom = MelreDorSpace.l)) {
                        Text(
                            step.title,
                            style = MaterialTheme.typography.labelMedium,
                            color = if (step.state == MelreDorStepState.Todo) MelreDorPalette.muted else MelreDorPalette.ink,
                        )
                        // The spacer is added only with a subtitle, so steps without one leave no
                        // extra gap.
                        step.subtitle?.let { subtitle ->
                            Spacer(Modifier.height(MelreDorSpace.xxs))
                            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
                        }
                    }
                }
            }
        }
    }
}
