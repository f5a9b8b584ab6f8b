/*
 * User input for an executor; phone and time lock are optional.
 */
package com.melredor.android.core.continuity

data class ExecutorDraft(
    val executorName: String,
    val executorEmail: String,
    val executorPhone: String? = null,
    val timeLockDays: Int? = null,
)
