package com.melredor.android.feature.datarights

/**
 * Contact details for a legal hold blocking account erasure: the organisation and an e-mail
 * address the owner can use to ask about it.
 */
data class LegalHoldContact(
    val organizationName: String? = null,
    val contactEmail: String? = null,
)
