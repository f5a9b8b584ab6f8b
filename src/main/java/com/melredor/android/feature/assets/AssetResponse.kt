/*
 * Holds one asset from the API; only id, assetType and status are required, and type and status
 * stay plain strings rather than enums.
 */
package com.melredor.android.feature.assets

data class AssetResponse(
    val id: Long,
    val assetType: String,
    val status: String,
    val displayName: String? = null,
    val providerName: String? = null,
    val accountNumber: String? = null,
    val policyNumber: String? = null,
    val value: Double? = null,
    val currency: String? = null,
    val metadata: String? = null,
    val rejectionReason: String? = null,
    val detectedAt: String? = null,
    val confirmedAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
