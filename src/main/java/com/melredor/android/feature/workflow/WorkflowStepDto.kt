/*
 * Holds one workflow step's fields; every field has a default, so a no-argument constructor call
 * works.
 */
package com.melredor.android.feature.workflow

data class WorkflowStepDto(
    val stepId: Long? = null,
    val stepName: String? = null,
    val status: String? = null,
    val retryCount: Int = 0,
    val errorMessage: String? = null,
    val startedAt: String? = null,
    val completedAt: String? = null,
)
