/*
 * One after-loss task record; only its id is required.
 */
package com.melredor.android.feature.afterloss

/**
 * Status is kept as raw text, which AfterLossStatus.from can turn into an enum, defaulting to
 * PENDING.
 */
data class AfterLossTask(val id: String, val key: String? = null, val category: String? = null, val label: String? = null, val description: String? = null, val status: String? = null, val notes: String? = null, val orderIndex: Int = 0, val completedAt: String? = null)
