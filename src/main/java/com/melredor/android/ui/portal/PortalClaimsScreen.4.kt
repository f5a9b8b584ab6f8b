package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.NomineeAssetView
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// The claim creation section, which lists the nominee assets, lets one be picked
// and shows the claim fields.
@Composable
internal fun ClaimCreateSection(
    assets: List<NomineeAssetView>,
    selectedAsset: NomineeAssetView?,
    onAssetSelected: (NomineeAssetView) -> Unit,
    claimAmount: String,
    onClaimAmountChange: (String) -> Unit,
    claimNotes: String,
    onClaimNotesChange: (String) -> Unit,
    creating: Boolean,
    createStatus: String?,
    onCreate: () -> Unit,
) {
    // With no assets, only the banner is drawn and the function returns early, so the fields and
    // the create button never appear and onCreate cannot fire.
    if (assets.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.claims_no_assets_title),
            body = stringResource(R.string.claims_no_assets_body),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.DATABASE,
        )
        return
    }
    // Label falls back from name to provider to a shortened asset id.
    val options = assets.map { view ->
        view.name?.ifBlank { null }
            ?: view.provider?.ifBlank { null }
            ?: view.assetId.take(8)
    }
    // Matching by assetId rather than by instance keeps the chip highlighted when the list is
    // rebuilt with new objects. The index is -1 when nothing is selected. Chip indices line up
    // with assets because options is mapped in the same order.
    MelreDorFilterChipRow(
        options = options,
        selected = assets.indexOfFirst { it.assetId == selectedAsset?.assetId },
        onSelect = { onAssetSelected(assets[it]) },
    )
    // Until an asset is picked, nothing below the chips is shown.
    selectedAsset?.let { asset ->
        val rows = listOfNotNull(
            asset.provider?.ifBlank { null }?.let { stringResource(R.string.policy_sync_provider_label) to it },
            asset.category?.ifBlank { null }?.let { stringResource(R.string.claims_documents) to it },
        )
        MelreDorKeyValueCard(
            rows = rows.ifEmpty {
                listOf(stringResource(R.string.claims_title) to asset.assetId)
            },
        )
        MelreDorBlockCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            ) {
                MelreDorField(
                    label = stringResource(R.string.policy_sync_claim_amount_label),
                    value = claimAmount,
                    onValueChange = onClaimAmountChange,
                )
                MelreDorField(
                    label = stringResource(R.string.policy_sync_claim_notes_label),
                    value = claimNotes,
                    onValueChange = onClaimNotesChange,
                )
            }
        }
        // Disabling while creating stops repeated taps from calling onCreate during a request.
        MelreDorButton(
            text = stringResource(R.string.policy_sync_file_claim),
            onClick = onCreate,
            enabled = !creating,
            loading = creating,
        )
        createStatus?.let { message ->
            MelreDorBanner(title = message, tone = MelreDorTone.Blue, icon = MelreDorIcon.CHECK)
        }
    }
}
