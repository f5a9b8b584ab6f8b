/*
 * Describes a link between source and target object ids; notes default to null.
 */
package com.melredor.android.feature.legacy

data class LegacyObjectLinkResponse(
    val id: String,
    val sourceObjectId: String,
    val targetObjectId: String,
    val linkType: String,
    val encryptedNotes: String? = null,
)
