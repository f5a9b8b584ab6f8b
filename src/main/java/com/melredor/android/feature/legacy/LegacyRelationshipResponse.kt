/*
 * Holds one relationship record as plain data; the identifiers, party fields and relationship type
 * are required, while every other field defaults to null.
 */
package com.melredor.android.feature.legacy

/**
 * sharePercent and the date fields are kept as strings, so any parsing or range checks are left to
 * the code that reads them.
 */
data class LegacyRelationshipResponse(val id: String, val objectId: String, val partyKind: String, val partyRef: String, val partyLabel: String? = null, val relationshipType: String, val scope: String? = null, val priority: Int? = null, val sharePercent: String? = null, val effectiveFrom: String? = null, val effectiveTo: String? = null, val verificationStatus: String? = null, val encryptedNotes: String? = null)
