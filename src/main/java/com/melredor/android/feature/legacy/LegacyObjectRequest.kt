/*
 * Carries one object's data, where only the type key and encrypted title are required and every
 * other property defaults to null when omitted.
 */
package com.melredor.android.feature.legacy

/**
 * As a data class, requests with equal values are equal, and copy() changes single properties.
 */
data class LegacyObjectRequest(
    val typeKey: String,
    val schemaVersion: Int? = null,
    val status: String? = null,
    val importance: String? = null,
    val securityClassification: String? = null,
    val country: String? = null,
    val jurisdiction: String? = null,
    val currency: String? = null,
    val institutionId: String? = null,
    val tags: List<String>? = null,
    val facets: Map<String, Any?>? = null,
    val encryptedTitle: String,
    val encryptedFields: String? = null,
    val encryptedNotes: String? = null
)
