/*
 * Renders protection confidence as a full-width, top-aligned column: one formatted line with the
 * score and band label, then, when a top recommendation exists, its title, hint and a fix button.
 * The button hands the route string to onNavigate, so the composable holds no navigation state.
 */
package com.melredor.android.ui.readiness

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.readiness.ProtectionConfidence
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

/**
 * The Protection Confidence band: the score and its band label, plus the
 * top recommendation with a button that navigates to its route.
 */
@Composable
internal fun ReadinessConfidence(
    confidence: ProtectionConfidence,
    onNavigate: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The resource is formatted with the score first and the band label second, so its
        // placeholders must stay in that order.
        Text(
            text = stringResource(
                R.string.readiness_confidence,
                confidence.score,
                confidence.band.label,
            ),
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.titleSmall,
        )

        // When topRecommendation is null, this whole block is skipped, including its spacers, and
        // only the score line shows.
        confidence.topRecommendation?.let { action ->
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = action.title,
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.labelMedium,
            )
            Spacer(Modifier.height(MelreDorSpace.xxs))
            Text(
                text = action.hint,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // The action title doubles as the button's target label, and onClick forwards the
            // action's route unchanged to onNavigate.
            ReadinessFixButton(targetLabel = action.title, onClick = { onNavigate(action.route) })
        }
    }
}
