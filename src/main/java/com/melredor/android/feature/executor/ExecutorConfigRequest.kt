/*
 * Serialized to JSON as the upsert body; executorName and executorEmail must be given, while the
 * other fields may stay null.
 */
package com.melredor.android.feature.executor

data class ExecutorConfigRequest(
    val executorName: String,
    val executorType: String? = null,
    val executorEmail: String,
    val executorPhone: String? = null,
    val timeLockDays: Int? = null,
    val courtOrderRequired: Boolean? = null,
)
