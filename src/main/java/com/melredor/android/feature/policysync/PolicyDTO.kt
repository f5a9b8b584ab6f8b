/*
 * Describes one policy, and only id is required; summarizeClaims looks up claims by this id and
 * ignores the claimId field.
 */
package com.melredor.android.feature.policysync

data class PolicyDTO(
    val id: String,
    val userId: String? = null,
    val policyType: String? = null,
    val provider: String? = null,
    val policyNumber: String? = null,
    val nomineeId: String? = null,
    val policyAmount: String? = null,
    val documentUrl: String? = null,
    val claimId: String? = null
)
