/*
 * Carries used bytes, a byte limit and an optional plan.
 */
package com.melredor.android.feature.documents

/**
 * Both byte counts default to zero and plan to null when not supplied.
 */
data class StorageUsageResponse(
    val usedBytes: Long = 0L,
    val limitBytes: Long = 0L,
    val plan: String? = null,
)
