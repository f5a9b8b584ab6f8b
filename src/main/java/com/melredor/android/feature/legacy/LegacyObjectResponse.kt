/*
 * Carries one object record in the legacy shape, with plaintext lookup and classification fields
 * next to a title, fields and notes that are held only as encrypted strings. Dates stay as
 * unparsed strings.
 */
package com.melredor.android.feature.legacy

/**
 * Eight properties, including encryptedTitle, have no default; all others fall back to null, empty
 * collections or version 0.
 */
data class LegacyObjectResponse(
    val id: String,
    val family: String,
    val typeKey: String,
    val schemaVersion: Int,
    val status: String,
    val importance: String,
    val securityClassification: String,
    val country: String? = null,
    val jurisdiction: String? = null,
    val currency: String? = null,
    val institutionId: String? = null,
    val tags: List<String> = emptyList(),
    val primaryDate: String? = null,
    val secondaryDate: String? = null,
    val facets: Map<String, Any> = emptyMap(),
    val encryptedTitle: String,
    val encryptedFields: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val archivedAt: String? = null,
    val version: Long = 0,
    val importSourceRef: String? = null,
)
