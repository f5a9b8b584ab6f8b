/*
 * Renders the add-asset form and gives it an AddAssetSubmit handler built from the repository,
 * scope, messages and state holders. The holders are passed through as they are, so whatever the
 * handler writes to them is what the caller sees.
 */
package com.melredor.android.ui.assets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetTypeOption
import com.melredor.android.feature.assets.AssetsRepository
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.AddAssetSection(
    busy: MutableState<Boolean>,
    assetTypeOptions: List<AssetTypeOption>,
    assetsRepository: AssetsRepository,
    scope: CoroutineScope,
    actionMessage: MutableState<String?>,
    updatedMessage: String,
    updateFailedMessage: String,
    pending: MutableState<ApiResult<List<AssetResponse>>?>,
    confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) {
    // enabled is read from busy on every recomposition, so setting busy to true anywhere disables
    // the form until it is cleared.
    AddAssetForm(
        enabled = !busy.value,
        assetTypeOptions = assetTypeOptions,
        onAdd = AddAssetSubmit(
            assetsRepository,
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
