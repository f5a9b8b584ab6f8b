package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import java.util.Locale

// Draws one claim as a selectable card.
@Composable
internal fun ClaimRow(
    claim: ClaimDTO,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // A null or whitespace-only value falls back to a placeholder string.
    val provider = claim.provider?.trim()?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.policy_sync_provider_unknown)
    val policyNumber = claim.policyNumber?.trim()?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.claims_unknown_policy)
    // The status chip's tone is computed from the shown label, so a missing status is toned by the
    // localized fallback text.
    val status = claim.status?.trim()?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.claims_unknown_status)
    val uploadedCount = claim.uploadedDocuments.size
    val lastUpdated = formatBackendTimestamp(claim.lastUpdatedAt)
    MelreDorBlockCard(containerColor = if (selected) MelreDorPalette.tint else MelreDorPalette.surface) {
        // selectable comes before padding, so taps anywhere on the card, padding included, select
        // it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(selected = selected, onClick = onClick)
                .padding(MelreDorSpace.md),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) gives the text the leftover width, so long names never push the chips
                // off the card.
                Column(modifier = Modifier.weight(1f)) {
                    // Unlike the other fields, the name is not trimmed: a whitespace-only name
                    // still falls back, but surrounding spaces are kept.
                    Text(
                        text = claim.name?.takeIf { it.isNotBlank() } ?: stringResource(R.string.claims_title),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = "$provider · $policyNumber",
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Column(horizontalAlignment = Alignment.End) {
                    MelreDorStatusChip(label = status, tone = claimTone(status))
                    if (selected) {
                        Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                        MelreDorStatusChip(
                            label = stringResource(R.string.claims_selected),
                            tone = MelreDorTone.Blue,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            // Locale.ROOT keeps the lowercasing the same whatever the device locale is. For
            // example, 3 documents give "3 uploaded documents · <time>".
            Text(
                text = "$uploadedCount ${stringResource(R.string.claims_uploaded_documents).lowercase(Locale.ROOT)} " +
                    "· $lastUpdated",
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
