/*
 * Carries losingObjectId plus an optional encrypted title, fields, notes and facets map, each null
 * unless given.
 */
package com.melredor.android.feature.legacy

data class LegacyMergeRequest(
    val losingObjectId: String,
    val encryptedTitle: String? = null,
    val encryptedFields: String? = null,
    val encryptedNotes: String? = null,
    val facets: Map<String, Any?>? = null,
)
