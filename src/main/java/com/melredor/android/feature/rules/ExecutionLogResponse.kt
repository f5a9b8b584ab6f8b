/*
 * Holds one rule execution record: its outcome status, retry count, and nullable dispatch, error
 * and timestamp text.
 */
package com.melredor.android.feature.rules

data class ExecutionLogResponse(
    val executionId: Long,
    val ruleId: String,
    val userId: String,
    val status: ExecutionStatus,
    val retryCount: Int,
    val actionsDispatched: String? = null,
    val errorMessage: String? = null,
    val executedAt: String? = null,
)
