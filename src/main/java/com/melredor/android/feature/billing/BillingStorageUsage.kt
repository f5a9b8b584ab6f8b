/*
 * Bytes used and byte limit, both zero by default, plus an optional plan.
 */
package com.melredor.android.feature.billing

data class BillingStorageUsage(
    val usedBytes: Long = 0,
    val limitBytes: Long = 0,
    val plan: String? = null,
)
