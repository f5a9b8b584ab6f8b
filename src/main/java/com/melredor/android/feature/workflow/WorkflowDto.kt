/*
 * Holds one workflow as decoded from the API; every field except workflowId may be absent,
 * defaulting to null or, for steps, an empty list.
 */
package com.melredor.android.feature.workflow

data class WorkflowDto(
    val workflowId: String,
    val userId: String? = null,
    val workflowType: String? = null,
    val status: String? = null,
    val currentStep: String? = null,
    val resumeAt: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val completedAt: String? = null,
    val steps: List<WorkflowStepDto> = emptyList(),
)
