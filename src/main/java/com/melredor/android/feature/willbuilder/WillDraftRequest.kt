/*
 * Pairs an encrypted draft payload with a few plain fields describing it; only jurisdiction may be
 * null.
 */
package com.melredor.android.feature.willbuilder

data class WillDraftRequest(
    val encryptedPayload: String,
    val schemaVersion: Int,
    val jurisdiction: String? = null,
    val completionPercent: Int,
    val attorneyReviewAcknowledged: Boolean
)
