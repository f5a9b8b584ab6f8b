package com.melredor.android.feature.livingshares

/** Mint a living share, wrapping each category key under the fresh release code. */
data class CreateLivingShareRequest(
    val recipientId: String,
    val label: String? = null,
    val expiryDays: Int? = null,
    val keys: List<KeyEnvelope>,
)
