/*
 * Shows the confirmed assets according to the state of confirmed: a note while it is null, a
 * banner when the list is empty, a card of rows when it has items, and an error banner on failure.
 * Each row's click is handled by AssetDiscoveryOpenToggle with openAssetId and openAsset. When
 * openAssetId holds an id, the detail for openAsset appears below the list. That detail carries a
 * confirm action bound to the id and is enabled only while busy is false.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.ConfirmedAssetsSection(
    confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
    scope: CoroutineScope,
    openAssetId: MutableState<Long?>,
    openAsset: MutableState<ApiResult<AssetResponse>?>,
    assetsRepository: AssetsRepository,
    busy: MutableState<Boolean>,
    actionMessage: MutableState<String?>,
    updatedMessage: String,
    updateFailedMessage: String,
    pending: MutableState<ApiResult<List<AssetResponse>>?>,
) {
    // Reading confirmed.value here means any write to confirmed redraws this whole section.
    when (val result = confirmed.value) {
        // A null result is treated as a load still in progress.
        null -> MelreDorNote(stringResource(R.string.assets_updating), tone = MelreDorTone.Gray)
        is ApiResult.Success -> if (result.value.isEmpty())
            MelreDorBanner(
                stringResource(R.string.assets_confirmed_empty_title),
                body = stringResource(R.string.assets_confirmed_empty_body),
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.WALLET,
            ) else {
            // A row's title is displayName when it is set and assetType otherwise, so a null
            // displayName shows the asset type.
            MelreDorRowsCard(result.value.map { asset ->
                MelreDorRowItem(
                    asset.displayName ?: asset.assetType,
                    asset.providerName,
                    MelreDorIcon.WALLET,
                    tone = MelreDorTone.Blue,
                    onClick = AssetDiscoveryOpenToggle(asset, scope, openAssetId, openAsset, assetsRepository),
                )
            })
            // The detail exists only in the non-empty success branch, so an open id has no effect
            // while the list is loading, empty or failed. assetId is captured here, so the action
            // uses the id seen in this composition.
            openAssetId.value?.let { assetId ->
                ConfirmedAssetDetail(
                    openAsset.value,
                    !busy.value,
                    AssetDiscoveryConfirmAction(
                        openAssetId,
                        openAsset,
                        assetsRepository,
                        assetId,
                        scope,
                        busy,
                        actionMessage,
                        updatedMessage,
                        updateFailedMessage,
                        pending,
                        confirmed,
                    ),
                )
            }
        }
        is ApiResult.Failure -> MelreDorBanner(
            stringResource(R.string.assets_confirmed_error_title),
            body = result.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
        else -> Unit
    }
}
