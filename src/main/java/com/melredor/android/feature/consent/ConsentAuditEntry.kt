package com.melredor.android.feature.consent

/** Immutable audit history entry of a consent. */
data class ConsentAuditEntry(
    val id: String? = null,
    val action: String? = null,
    val actor: String? = null,
    val successful: Boolean? = null,
    val resultDetails: String? = null,
    val createdAt: String? = null,
    val actorIpAddress: String? = null,
)
