/*
 * Turns the add form's typed fields into a create request and runs it through the shared
 * asset-action path. AddAssetFormSubmit trims the field states into a CreateAssetRequest and
 * passes it to onAdd. AddAssetSubmit has the matching (CreateAssetRequest) -> Unit shape; it wraps
 * the request in CreateAssetAction and gives it to runAssetAction along with the busy flag, the
 * message state and the pending and confirmed lists.
 */
package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.assets.AssetResponse
import com.melredor.android.feature.assets.AssetTypeOption
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.assets.CreateAssetRequest
import kotlinx.coroutines.CoroutineScope

internal class AddAssetSubmit(
    private val assetsRepository: AssetsRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val actionMessage: MutableState<String?>,
    private val updatedMessage: String,
    private val updateFailedMessage: String,
    private val pending: MutableState<ApiResult<List<AssetResponse>>?>,
    private val confirmed: MutableState<ApiResult<List<AssetResponse>>?>,
) : (CreateAssetRequest) -> Unit {
    override fun invoke(request: CreateAssetRequest) {
        // Every shared state and both message strings pass through unchanged; the only thing this
        // class adds is the CreateAssetAction wrapping the request.
        runAssetAction(
            scope,
            busy,
            actionMessage,
            updatedMessage,
            updateFailedMessage,
            assetsRepository,
            pending,
            confirmed,
            CreateAssetAction(assetsRepository, request),
        )
    }
}

/**
 * The add form's submit click: builds the request from the typed fields, hands it to onAdd and
 * clears the fields.
 */
internal class AddAssetFormSubmit(
    private val onAdd: (CreateAssetRequest) -> Unit,
    private val type: AssetTypeOption,
    private val displayName: MutableState<String>,
    private val provider: MutableState<String>,
    private val value: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A blank provider becomes null and unparsable value text becomes null. For example,
        // provider "  " gives null, value " 12.5 " gives 12.5 and value "abc" gives null. The
        // display name is only trimmed, so it can reach the request empty.
        onAdd(
            CreateAssetRequest(
                assetType = type.assetType,
                displayName = displayName.value.trim(),
                providerName = provider.value.trim().ifBlank { null },
                value = value.value.trim().toDoubleOrNull(),
            ),
        )
        // The fields are cleared as soon as onAdd returns, whatever its outcome; the request
        // already holds the trimmed strings, so clearing does not change it.
        displayName.value = ""
        provider.value = ""
        value.value = ""
    }
}
