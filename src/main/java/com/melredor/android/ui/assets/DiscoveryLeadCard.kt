/*
 * Draws one discovery lead as a full-width padded column with its label as a title, its evidence
 * hint in muted text, and a secondary button that adds it to the checklist. The button's click
 * handler is a ConfirmDiscoveryLeadAction built from the same repository, scope, busy flag,
 * messages and result states this card receives, so the click works on the caller's state. The
 * same busy flag also disables the button while it is true.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.DiscoveryLead
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

import kotlinx.coroutines.CoroutineScope

/**
 * Takes state holders rather than plain values so the click handler can read and write them later;
 * reading busy.value during composition makes the card recompose when busy changes.
 */
@Composable
internal fun DiscoveryLeadCard(
    lead: DiscoveryLead,
    busy: MutableState<Boolean>,
    assetsRepository: AssetsRepository,
    scope: CoroutineScope,
    actionMessage: MutableState<String?>,
    updatedMessage: String,
    updateFailedMessage: String,
    pending: MutableState<ApiResult<List<AssetResponse>>?>,
    confirmed: MutableState<ApiResult<List<AssetResponse>>?>
) {
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        Text(
            lead.label,
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.titleSmall
        )
        Spacer(Modifier.height(MelreDorSpace.xs))
        Text(
            lead.evidenceHint,
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(MelreDorSpace.m))
        // A new action object is created on every recomposition, but it only captures references,
        // so no request is sent until the button is clicked.
        MelreDorButton(
            label = stringResource(R.string.assets_add_checklist),
            onClick = ConfirmDiscoveryLeadAction(
                assetsRepository = assetsRepository,
                lead = lead,
                scope = scope,
                busy = busy,
                actionMessage = actionMessage,
                updatedMessage = updatedMessage,
                updateFailedMessage = updateFailedMessage,
                pending = pending,
                confirmed = confirmed
            ),
            enabled = !busy.value,
            variant = MelreDorButtonVariant.Secondary
        )
    }
}
