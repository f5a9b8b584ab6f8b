/*
 * Pairs a required source reference with the object to import.
 */
package com.melredor.android.feature.legacy

data class LegacyObjectImportRequest(
    val sourceRef: String,
    val `object`: LegacyObjectRequest,
)
