/*
 * Holds an executor configuration as decoded from server replies; only executorName is required,
 * and every other field defaults to null.
 */
package com.melredor.android.feature.executor

data class ExecutorConfigDTO(
    val id: String? = null,
    val userId: String? = null,
    val executorName: String,
    val executorType: String? = null,
    val executorEmail: String? = null,
    val executorPhone: String? = null,
    val timeLockDays: Int? = null,
    val courtOrderRequired: Boolean? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
