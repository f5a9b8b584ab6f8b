/*
 * Pairs a recovery envelope's key envelope with its id, type, label and status strings and three
 * optional timestamps.
 */
package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.crypto.KeyEnvelope

data class RecoveryEnvelopeContent(
    val id: String,
    val type: String,
    val label: String,
    val status: String,
    val envelope: KeyEnvelope,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val lastUsedAt: String? = null,
)
