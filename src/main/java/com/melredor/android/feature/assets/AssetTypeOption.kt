/*
 * Holds an asset type value paired with its label text.
 */
package com.melredor.android.feature.assets

data class AssetTypeOption(
    val assetType: String,
    val label: String,
)
