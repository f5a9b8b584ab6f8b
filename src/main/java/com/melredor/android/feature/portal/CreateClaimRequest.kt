/*
 * Carries the fields for creating a claim; only assetId is required, and everything else defaults
 * to null.
 */
package com.melredor.android.feature.portal

data class CreateClaimRequest(
    val assetId: String, val assetName: String? = null, val category: String? = null,
    val provider: String? = null, val policyNumber: String? = null,
    val claimUrl: String? = null, val providerInstructions: String? = null,
    val claimAmount: String? = null,
)
