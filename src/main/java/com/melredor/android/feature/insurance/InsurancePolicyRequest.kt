/*
 * Policy body for create and update; only policyType and encryptedPolicyNumber lack defaults.
 */
package com.melredor.android.feature.insurance

data class InsurancePolicyRequest(
    val policyType: String,
    val provider: String? = null,
    val renewalDate: String? = null,
    val encryptedPolicyNumber: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
)
