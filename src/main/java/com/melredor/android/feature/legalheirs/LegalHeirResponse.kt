package com.melredor.android.feature.legalheirs

/**
 * A legal heir as returned by the MelreDor API.
 */
data class LegalHeirResponse(
    val id: String,
    val userId: String? = null,
    val name: String,
    val relationship: String? = null,
    val sharePct: Double? = null,
    val minor: Boolean = false,
    val linkedNomineePublicId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
