/*
 * Holds one delivery's attempt counts, next attempt time and raw status string.
 */
package com.melredor.android.feature.legacy

data class LegacyDeliveryAttemptStateResponse(
    val deliveryId: String,
    val status: String? = null,
    val attemptCount: Int = 0,
    val maxAttempts: Int = 0,
    val nextAttemptAt: String? = null,
)
