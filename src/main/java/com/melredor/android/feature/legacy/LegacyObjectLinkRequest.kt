/*
 * Asks to link a target object by type, with optional notes.
 */
package com.melredor.android.feature.legacy

data class LegacyObjectLinkRequest(
    val targetObjectId: String,
    val linkType: String,
    val encryptedNotes: String? = null,
)
