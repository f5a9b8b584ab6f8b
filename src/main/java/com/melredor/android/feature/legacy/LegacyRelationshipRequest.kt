/*
 * Describes one relationship to a party, identified by kind and reference, for a legacy request.
 */
package com.melredor.android.feature.legacy

/**
 * Only partyKind, partyRef and relationshipType are required; sharePercent is held as a string.
 */
data class LegacyRelationshipRequest(
    val partyKind: String,
    val partyRef: String,
    val partyLabel: String? = null,
    val relationshipType: String,
    val scope: String? = null,
    val priority: Int? = null,
    val sharePercent: String? = null,
    val effectiveFrom: String? = null,
    val effectiveTo: String? = null,
    val encryptedNotes: String? = null,
)
