package com.melredor.android.feature.portal

/**
 * A claim on an asset, with its required and uploaded documents and its timeline.
 */
data class ClaimDTO(
    val claimId: String,
    val assetId: String? = null,
    val name: String? = null,
    val category: String? = null,
    val provider: String? = null,
    val policyNumber: String? = null,
    val claimUrl: String? = null,
    val providerInstructions: String? = null,
    val status: String? = null,
    val requiredDocuments: List<String> = emptyList(),
    val uploadedDocuments: List<ClaimDoc> = emptyList(),
    val rejectionReason: String? = null,
    val claimAmount: String? = null,
    val lastUpdatedAt: String? = null,
    val timeline: List<ClaimStep> = emptyList(),
)
