/*
 * Describes one conflict; every property is a nullable string defaulting to null.
 */
package com.melredor.android.feature.legacy

data class LegacyConflict(
    val code: String? = null,
    val severity: String? = null,
    val objectId: String? = null,
    val relatedObjectId: String? = null,
    val detail: String? = null
)
