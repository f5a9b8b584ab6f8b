/*
 * Carries one claim's state, and only claimId is required; summarizeClaims counts a null status,
 * or OPEN, FILED or PENDING in any letter case, as open.
 */
package com.melredor.android.feature.policysync

data class ClaimStatusDTO(
    val claimId: String,
    val policyId: String? = null,
    val userId: String? = null,
    val nomineeId: String? = null,
    val status: String? = null,
    val claimAmount: String? = null,
    val rejectionReason: String? = null,
    val providerReferenceId: String? = null,
    val notes: String? = null
)
