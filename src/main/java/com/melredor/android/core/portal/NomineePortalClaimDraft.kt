/*
 * Groups nullable claim fields; only assetId, assetName and category must be passed, and the rest
 * default to null.
 */
package com.melredor.android.core.portal

data class NomineePortalClaimDraft(
    val assetId: String?,
    val assetName: String?,
    val category: String?,
    val provider: String? = null,
    val policyNumber: String? = null,
    val claimUrl: String? = null,
    val providerInstructions: String? = null,
    val claimAmount: String? = null
)
