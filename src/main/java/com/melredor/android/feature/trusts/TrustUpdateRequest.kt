/*
 * Carries editable trust fields and a required expectedVersion, with no id, parties or asset
 * links.
 */
package com.melredor.android.feature.trusts

data class TrustUpdateRequest(
    val encryptedName: String,
    val encryptedTerms: String? = null,
    val trustType: String,
    val jurisdiction: String? = null,
    val status: String,
    val expectedVersion: Long,
)
