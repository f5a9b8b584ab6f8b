/*
 * Renders the body of one concern card from an OwnerConcern and a set of flags and callbacks. The
 * caller owns all state: the open and resolving flags, the resolution text, and the working flag.
 * This code only reads them and reports user actions back through the lambdas. The header always
 * shows the status tile, name, category and status chip. The controls below it depend on open
 * first and then on resolving.
 */
package com.melredor.android.ui.concerns

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.melredor.android.feature.concerns.OwnerConcern
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The body of a concern card: nominee identity, status, and — while the concern is open —
 * the resolve controls.
 */
@Composable
internal fun ConcernCardContent(
    concern: OwnerConcern,
    open: Boolean,
    resolving: Boolean,
    resolution: String,
    onResolutionChange: (String) -> Unit,
    onStartResolve: () -> Unit,
    working: Boolean,
    onSendResolution: () -> Unit,
    onCancelResolve: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // Top alignment keeps the tile and chip level with the name line when the category text
        // wraps.
        Row(verticalAlignment = Alignment.Top) {
            MelreDorIconTile(
                MelreDorIcon.ALERT,
                statusTone(concern.status),
            )
            Spacer(Modifier.width(MelreDorSpace.sm))
            // The weight(1f) column takes all width left after the tile, spacers and chip, so the
            // chip is pushed to the end of the row.
            Column(Modifier.weight(1f)) {
                Text(
                    text = concern.nomineeName,
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.Ink,
                )
                Spacer(Modifier.height(MelreDorSpace.xxs))
                Text(concern.category, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.Muted)
            }
            Spacer(Modifier.width(MelreDorSpace.s))
            // statusTone is called with the same status here and for the tile, so the chip and the
            // tile share one tone.
            MelreDorStatusChip(statusLabel(concern.status), statusTone(concern.status))
        }

        // When formattedRaised returns null, the whole "Raised" line is left out rather than shown
        // empty.
        formattedRaised(concern.createdAt)?.let { raised ->
            Text("Raised $raised", style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.Muted)
        }

        // A concern that is not open shows no controls at all, whatever resolving holds.
        if (open) {
            if (resolving) {
                MelreDorField(
                    label = "Resolution",
                    value = resolution,
                    onValueChange = onResolutionChange,
                    leadingIcon = MelreDorIcon.CHAT,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm)) {
                    Box(Modifier.weight(1f)) {
                        // Sending needs non-blank text and no work in progress. A resolution of "
                        // " keeps the button disabled, and while working is true it shows loading.
                        MelreDorButton(
                            label = "Send resolution",
                            onClick = onSendResolution,
                            enabled = resolution.isNotBlank() && !working,
                            loading = working,
                        )
                    }
                    Box(Modifier.weight(1f)) {
                        // Cancel has no enabled condition, so it stays clickable while a send is
                        // working.
                        MelreDorButton(label = "Cancel", onClick = onCancelResolve, variant = MelreDorButtonVariant.Secondary)
                    }
                }
            } else {
                MelreDorButton(
                    label = "Resolve",
                    onClick = onStartResolve,
                    enabled = !working,
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}
