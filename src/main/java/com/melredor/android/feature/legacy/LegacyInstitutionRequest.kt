package com.melredor.android.feature.legacy

/**
 * Request body describing a legacy institution.
 *
 * [category] and [name] are required; the remaining institution
 * fields are optional plaintext.
 */
data class LegacyInstitutionRequest(
    val category: String,
    val name: String,
    val country: String? = null,
    val website: String? = null,
    val branch: String? = null,
    val supportPhone: String? = null,
    val supportEmail: String? = null,
)
