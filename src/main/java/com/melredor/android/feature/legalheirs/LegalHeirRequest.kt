package com.melredor.android.feature.legalheirs

/** Request body for creating or updating a legal heir. */
data class LegalHeirRequest(
    val name: String,
    val relationship: String? = null,
    val sharePct: Double? = null,
    val minor: Boolean = false,
    val linkedNomineePublicId: String? = null,
)
