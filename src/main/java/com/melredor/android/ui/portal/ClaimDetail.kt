/*
 * Renders the detail view of one claim in Compose, driven only by the ClaimDTO passed in and a
 * callback for opening the provider link. ClaimDetail first turns a missing provider, policy
 * number and status into localized fallback text and builds the claims kit. It then lays out, in
 * order, the header card, an optional provider button, optional instructions, the form and
 * document lists, and the timeline and uploaded-document cards. The two private extension
 * functions turn steps and documents into display rows and are composable because their fallbacks
 * read string resources. No state is held here; onOpenProvider is the only way out of this screen.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.ClaimDoc
import com.melredor.android.feature.portal.ClaimStep
import com.melredor.android.feature.portal.buildClaimsKit
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ClaimDetail(
    claim: ClaimDTO,
    onOpenProvider: (String) -> Unit
) {
    // Each of these three values is trimmed, and a null or blank result falls back to a string
    // resource, so the header never gets empty text; a status of "  " shows the
    // claims_unknown_status label.
    val provider = claim.provider?.trim().orEmpty()
        .ifBlank { stringResource(com.melredor.android.R.string.policy_sync_provider_unknown) }
    val policyNumber = claim.policyNumber?.trim().orEmpty()
        .ifBlank { stringResource(com.melredor.android.R.string.claims_unknown_policy) }
    val status = claim.status?.trim().orEmpty()
        .ifBlank { stringResource(com.melredor.android.R.string.claims_unknown_status) }
    // The kit comes from the claim alone; its forms and documents lists feed the two ClaimBullets
    // calls below.
    val kit = buildClaimsKit(claim)

    MelreDorSectionTitle(stringResource(com.melredor.android.R.string.claims_kit_title))

    MelreDorBlockColumn {
        MelreDorBlockCard {
            ClaimDetailHeader(
                claim = claim,
                status = status,
                provider = provider,
                policyNumber = policyNumber
            )
        }

        claim.claimUrl?.takeIf { it.isNotBlank() }?.let { url ->
            MelreDorButton(
                label = stringResource(com.melredor.android.R.string.claims_open_provider),
                onClick = remember(onOpenProvider, url) { { onOpenProvider(url) } },
                variant = MelreDorButtonVariant.Secondary
            )
        }

        claim.providerInstructions?.takeIf { it.isNotBlank() }?.let { instructions ->
            MelreDorBlockCard {
                ClaimInstructionsText(instructions)
            }
        }

        ClaimBullets(title = stringResource(com.melredor.android.R.string.claims_forms), items = kit.forms)
        ClaimBullets(title = stringResource(com.melredor.android.R.string.claims_documents), items = kit.documents)

        // The timeline and uploaded-document cards are left out entirely for empty lists rather
        // than drawn empty.
        if (claim.timeline.isNotEmpty()) {
            val timelineEntries = claim.timeline.map { it.toTimelineEntry() }
            MelreDorTimelineCard(
                entries = timelineEntries,
                title = stringResource(com.melredor.android.R.string.claims_timeline)
            )
        }

        if (claim.uploadedDocuments.isNotEmpty()) {
            val uploadedDocumentRows = claim.uploadedDocuments.map { it.toDocumentPair() }
            MelreDorKeyValueCard(
                rows = uploadedDocumentRows,
                title = stringResource(com.melredor.android.R.string.claims_uploaded_documents)
            )
        }
    }
}

@Composable
private fun ClaimStep.toTimelineEntry(): MelreDorTimelineEntry {
    // A blank label or key counts as missing, so the title falls through label, then key, then the
    // generic step string.
    val label = label?.takeIf { it.isNotBlank() }
        ?: key?.takeIf { it.isNotBlank() }
        ?: stringResource(com.melredor.android.R.string.portal_dashboard_step_fallback)
    // An em dash stands for a missing status or timestamp.
    val value = status?.takeIf { it.isNotBlank() } ?: "\u2014"
    val timestamp = formatBackendTimestamp(at)
    // Em dashes are dropped before joining: status "Filed" with a dashed timestamp gives "Filed",
    // a missing status with a timestamp gives only the timestamp, and both missing gives an empty
    // subtitle.
    val detail = listOf(value, timestamp)
        .filter { it != "\u2014" }
        .joinToString(" · ")
    // The tone is computed from the dash itself when the status is missing, and hollow depends
    // only on the status, not on whether a timestamp exists.
    return MelreDorTimelineEntry(
        title = label,
        subtitle = detail,
        tone = claimTone(value),
        hollow = value == "\u2014"
    )
}

@Composable
private fun ClaimDoc.toDocumentPair(): Pair<String, String> {
    // The row key prefers the uploaded file's name, then its document type, then the generic
    // documents label.
    val documentTitle = originalFilename?.takeIf { it.isNotBlank() }
        ?: docType?.takeIf { it.isNotBlank() }
        ?: stringResource(com.melredor.android.R.string.claims_documents)
    // listOfNotNull drops a blank status and any missing or dashed upload time; with only
    // verificationStatus "Verified" the detail is "Verified", and with neither it falls back to
    // value_unknown.
    val detail = listOfNotNull(
        verificationStatus?.takeIf { it.isNotBlank() },
        uploadedAt?.takeIf { it.isNotBlank() }?.let { formatBackendTimestamp(it) }
            ?.takeIf { it != "\u2014" }
    ).joinToString(" · ").ifBlank {
        stringResource(com.melredor.android.R.string.value_unknown)
    }
    return documentTitle to detail
}

// Name, status chip and the provider and policy line at the top of the claim card.
@Composable
private fun ClaimDetailHeader(
    claim: ClaimDTO,
    status: String,
    provider: String,
    policyNumber: String,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // weight(1f) gives the name all the width the chip leaves, so the chip stays at the
            // end of the row.
            Text(
                text = claim.name?.takeIf { it.isNotBlank() }
                    ?: stringResource(com.melredor.android.R.string.claims_title),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            // The chip uses the same claimTone mapping as the timeline entries, so a matching
            // status text gets the same tone in both.
            MelreDorStatusChip(label = status, tone = claimTone(status))
        }
        Spacer(modifier = Modifier.height(MelreDorSpace.xs))
        // Neither side of this line can be blank, since ClaimDetail already replaced missing
        // values with fallbacks.
        Text(
            text = "$provider · $policyNumber",
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

// The insurer's own filing instructions, shown as plain body text inside a card.
@Composable
private fun ClaimInstructionsText(instructions: String) {
    Text(
        text = instructions,
        color = MelreDorPalette.text,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
    )
}
