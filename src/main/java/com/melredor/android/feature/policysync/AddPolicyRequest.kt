/*
 * Holds input for adding a policy: three required strings, plus optional nominee, document and
 * amount that default to null.
 */
package com.melredor.android.feature.policysync

data class AddPolicyRequest(
    val userId: String,
    val provider: String,
    val policyNumber: String,
    val nomineeId: String? = null,
    val documentUrl: String? = null,
    val policyAmount: String? = null
)
