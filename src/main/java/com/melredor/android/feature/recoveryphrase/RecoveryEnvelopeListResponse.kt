package com.melredor.android.feature.recoveryphrase

/**
 * List response containing envelope metadata in [items].
 */
data class RecoveryEnvelopeListResponse(
    val items: List<RecoveryEnvelopeMetadata> = emptyList(),
)
