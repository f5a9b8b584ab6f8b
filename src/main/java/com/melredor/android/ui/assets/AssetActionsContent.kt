/*
 * Renders one asset as a padded column showing its title, an optional provider line, and a row
 * holding Confirm and Reject buttons. The caller owns the MutableState holders, such as the busy
 * flag, the message and the pending and confirmed result lists, and this class only passes them
 * on. Each button click builds a fresh handler object from those same holders and runs it at once.
 * Both buttons read busy.value, so any change to that flag recomposes them as enabled or disabled
 * together.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

import kotlinx.coroutines.CoroutineScope

internal class AssetActionsContent(
    private val asset: AssetResponse,
    private val busy: MutableState<Boolean>,
    private val repository: AssetsRepository,
    private val scope: CoroutineScope,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When displayName is null the raw assetType is shown, so the title line is never
            // empty for a null name.
            Text(
                text = asset.displayName ?: asset.assetType,
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall
            )
            // The spacer sits inside let, so a null providerName leaves neither text nor gap above
            // the button row.
            asset.providerName?.let {
                Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                Text(
                    text = it,
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall
                )
            }

            Spacer(modifier = Modifier.height(MelreDorSpace.m))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A new ConfirmAssetClick is created on every click and invoked immediately, with
                // the same state holders and messages as Reject. enabled reflects busy.value as
                // read during composition.
                MelreDorButton(
                    label = stringResource(R.string.action_confirm),
                    modifier = Modifier.weight(1f),
                    enabled = !busy.value,
                    onClick = {
                        ConfirmAssetClick(
                            assetsRepository = repository,
                            asset = asset,
                            scope = scope,
                            busy = busy,
                            actionMessage = actionMessage,
                            updatedMessage = updatedMessage,
                            updateFailedMessage = updateFailedMessage,
                            pending = pending,
                            confirmed = confirmed
                        ).invoke()
                    }
                )
                Spacer(modifier = Modifier.width(MelreDorSpace.m))
                // Mirrors Confirm but uses the Secondary variant. Because both buttons use
                // weight(1f), they split the width left after the fixed spacer equally.
                MelreDorButton(
                    label = stringResource(R.string.action_reject),
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !busy.value,
                    onClick = {
                        RejectAssetClick(
                            assetsRepository = repository,
                            asset = asset,
                            scope = scope,
                            busy = busy,
                            actionMessage = actionMessage,
                            updatedMessage = updatedMessage,
                            updateFailedMessage = updateFailedMessage,
                            pending = pending,
                            confirmed = confirmed
                        ).invoke()
                    }
                )
            }
        }
    }
}
