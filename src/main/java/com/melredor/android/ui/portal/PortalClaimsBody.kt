/*
 * Turns the dashboard result into a load state and shows a loading, gate-closed or error banner
 * for it. Once ready, it shows the claim creation section wired to the caller's state holders.
 * Field edits write straight into those states. Pressing create either puts the amount error into
 * the create status or stores the asset in claimToConfirm, so the actual filing is left to
 * whatever reacts to that state.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.LoadState
import com.melredor.android.core.network.toLoadState
import com.melredor.android.feature.portal.NomineeAssetView
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import java.math.BigDecimal

/**
 * The load-state body of the claims screen.
 */
@Composable
fun ColumnScope.PortalClaimsBody(
    assets: List<NomineeAssetView>,
    selectedAsset: NomineeAssetView?,
    createAmountError: String,
    dashboardState: MutableState<ApiResult<NomineeDashboardResponse>?>,
    selectedAssetId: MutableState<String>,
    claimAmount: MutableState<String>,
    claimNotes: MutableState<String>,
    creating: MutableState<Boolean>,
    createStatus: MutableState<String?>,
    claimToConfirm: MutableState<NomineeAssetView?>,
) {
    // Converting the nullable result, including null before any response arrives, is left entirely
    // to toLoadState.
    val loadState = dashboardState.value.toLoadState()
    // Any load state other than the four handled here renders nothing.
    when (loadState) {
        is LoadState.Loading -> MelreDorBanner(
            stringResource(R.string.state_loading), tone = MelreDorTone.Gray, icon = MelreDorIcon.CLOCK,
        )
        is LoadState.GateClosed -> MelreDorBanner(
            stringResource(R.string.claims_gate_title),
            body = stringResource(R.string.released_keys_not_open_yet), tone = MelreDorTone.Orange, icon = MelreDorIcon.LOCK,
        )
        is LoadState.Failed -> MelreDorBanner(
            stringResource(R.string.claims_error_title),
            body = loadState.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
        )
        is LoadState.Ready -> {
            // The setter lambdas are remembered without keys, so each keeps writing to the state
            // objects it captured on first composition. The create callback is rebuilt whenever
            // the selected asset or the error text changes.
            ClaimCreateSection(
                assets = assets,
                selectedAsset = selectedAsset,
                onAssetSelected = remember { { asset: NomineeAssetView -> selectedAssetId.value = asset.assetId } },
                claimAmount = claimAmount.value,
                onClaimAmountChange = remember { { value: String -> claimAmount.value = value } },
                claimNotes = claimNotes.value,
                onClaimNotesChange = remember { { value: String -> claimNotes.value = value } },
                creating = creating.value,
                createStatus = createStatus.value,
                onCreate = remember(selectedAsset, this, createAmountError) {
                    {
                        // A non-empty amount must parse as a number before confirmation is asked for.
                        selectedAsset?.let {
                            // A blank amount skips parsing and goes on to confirmation. "12.50"
                            // parses, so it also confirms. "12,50" makes the BigDecimal
                            // constructor throw, so runCatching reports a failure.
                            if (
                                claimAmount.value.trim().isNotEmpty()
                                && runCatching { BigDecimal(claimAmount.value.trim()) }.isFailure
                            ) {
                                // The prepared error text is shown through the create status, and
                                // no confirmation is requested.
                                createStatus.value = createAmountError
                            } else {
                                // This only asks for confirmation; nothing is filed here. When no
                                // asset is selected, the whole callback does nothing.
                                claimToConfirm.value = it
                            }
                        }
                    }
                },
            )
        }
        else -> Unit
    }
}
