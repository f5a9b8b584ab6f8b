package com.melredor.android.feature.datarights

/**
 * The owner's account-erasure request. `gracePeriodEnds` is when the account is erased if not
 * cancelled.
 */
data class DeletionRequest(
    val id: String,
    val userId: String? = null,
    val status: String? = null,
    val reason: String? = null,
    val requestedBy: String? = null,
    val cancellationReason: String? = null,
    val gracePeriodEnds: String? = null,
    val requestedAt: String? = null,
    val completedAt: String? = null,
)
