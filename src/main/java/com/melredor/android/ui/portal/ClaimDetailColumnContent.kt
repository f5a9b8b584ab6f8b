/*
 * Renders one claim as a card of header and detail lines, followed by an optional button that
 * opens the claim's link. The class is built with the claim data, the detail content that decides
 * editability, and a UriHandler, then called like a function inside a column. Optional text fields
 * appear only when non-null and not blank, while the title and status fall back to string
 * resources.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.PortalClaimDetailContent
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Holds only its constructor inputs and keeps no state of its own, so each recomposition redraws
 * from the current claim and content values.
 */
internal class ClaimDetailColumnContent(
    private val claim: ClaimDTO,
    private val content: PortalClaimDetailContent,
    private val uriHandler: UriHandler,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        MelreDorBlockCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
            ) {
                // Top alignment keeps the icon and chip pinned to the first line when a long title
                // wraps to several lines.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Editable claims are highlighted in orange, the rest stay gray.
                    MelreDorIconTile(
                        icon = MelreDorIcon.FILE,
                        tone = if (content.isEditable) MelreDorTone.Orange else MelreDorTone.Gray,
                    )
                    Spacer(Modifier.width(MelreDorSpace.sm))
                    // The weight makes the title take the width left after the tile, spacer and
                    // chip, so a long name wraps instead of pushing the chip off the row.
                    Text(
                        text = claim.name?.takeIf { it.isNotBlank() } ?: stringResource(R.string.claims_title),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                        modifier = Modifier.weight(1f),
                    )
                    // The chip shares the icon tile's tone, so both switch together when
                    // editability changes.
                    MelreDorStatusChip(
                        label = claim.status?.takeIf { it.isNotBlank() } ?: stringResource(R.string.claims_unknown_status),
                        tone = if (content.isEditable) MelreDorTone.Orange else MelreDorTone.Gray,
                    )
                }
                // Nulls and blanks are dropped before joining, so no separator dangles: category
                // "Dental" with a null provider shows "Dental", and both set shows "Dental ·
                // Acme".
                val details = listOfNotNull(claim.category, claim.provider).filter { item -> item.isNotBlank() }
                if (details.isNotEmpty()) {
                    Text(
                        text = details.joinToString(" · "),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                claim.providerInstructions?.takeIf { it.isNotBlank() }?.let { instructions ->
                    Text(
                        text =
                            instructions,
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // A rejection reason uses the error color, unlike the muted detail lines above it.
                claim.rejectionReason?.takeIf { it.isNotBlank() }?.let { rejection ->
                    Text(
                        text =
                            rejection,
                        color = MelreDorPalette.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
        // The button sits below the card rather than inside it, and the captured url is passed
        // unchanged to openUri when tapped.
        claim.claimUrl?.takeIf { it.isNotBlank() }?.let { url ->
            MelreDorButton(
                label = stringResource(R.string.claims_open_provider),
                onClick = { uriHandler.openUri(url) },
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}
