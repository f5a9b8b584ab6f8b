/*
 * Fields for a new asset: asset type and display name are required, and every other field defaults
 * to null.
 */
package com.melredor.android.feature.assets

data class CreateAssetRequest(
    val assetType: String,
    val displayName: String,
    val providerName: String? = null,
    val accountNumber: String? = null,
    val policyNumber: String? = null,
    val value: Double? = null,
    val currency: String? = null,
    val metadata: String? = null,
)
