/*
 * Reports an imported object with its source reference; created defaults to false.
 */
package com.melredor.android.feature.legacy

data class LegacyObjectImportResult(
    val sourceRef: String,
    val created: Boolean = false,
    val `object`: LegacyObjectResponse,
)
