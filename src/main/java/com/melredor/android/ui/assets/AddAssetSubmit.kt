package com.melredor.android.ui.assets

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.assets.AssetTypeOption
import com.melredor.android.feature.assets.CreateAssetRequest

internal class AddAssetSubmit(
    private val onAdd: (CreateAssetRequest) -> Unit,
    private val type: AssetTypeOption,
    private val displayName: MutableState<String>,
    private val provider: MutableState<String>,
    private val value: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The request is built before the fields are cleared, so it holds the typed values; a
        // value of " 12.5 " becomes 12.5, "abc" becomes null.
        onAdd(
            CreateAssetRequest(
                assetType = type.assetType,
                displayName = getAddAssetDisplayName(displayName).trim(),
                providerOrScheme = getAddAssetProvider(provider).trim().ifBlank { null },
                currentBalance = getAddAssetValue(value).trim().toDoubleOrNull(),
            ),
        )
        // The fields reset right after onAdd returns; the selected type is kept.
        setAddAssetDisplayName(displayName, "")
        setAddAssetProvider(provider, "")
        setAddAssetValue(value, "")
    }
}
