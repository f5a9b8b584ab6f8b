/*
 * Holds one asset record; only assetId is required, and the other fields default to null or false.
 */
package com.melredor.android.feature.portal

data class NomineeAssetView(
    val assetId: String,
    val name: String? = null,
    val category: String? = null,
    val provider: String? = null,
    val hasDocuments: Boolean = false,
    val accessState: String? = null,
)
