package com.melredor.android.feature.legacy

/**
 * A legacy institution as returned for the caller.
 *
 * The institution identity — category, name, country — is plaintext;
 * follow-up details arrive as encrypted strings.
 */
data class LegacyInstitutionResponse(
    val id: String,
    val category: String? = null,
    val name: String,
    val country: String? = null,
    val website: String? = null,
    val branch: String? = null,
    val supportPhone: String? = null,
    val supportEmail: String? = null,
    /** Optional encrypted follow-up details. */
    val encryptedContact: String? = null,
    val encryptedNotes: String? = null,
)
