/*
 * Holds one insurance policy record: a required encrypted policy number, with provider, renewal
 * date, details, notes and timestamps as optional strings.
 */
package com.melredor.android.feature.insurance

data class InsurancePolicyResponse(
    val id: Long,
    val policyType: String,
    val provider: String? = null,
    val renewalDate: String? = null,
    val encryptedPolicyNumber: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
