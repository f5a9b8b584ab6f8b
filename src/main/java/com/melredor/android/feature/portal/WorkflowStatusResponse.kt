/*
 * Step counts default to zero and are never checked against the steps list's size.
 */
package com.melredor.android.feature.portal

data class WorkflowStatusResponse(
    val overallStage: String? = null,
    val completedSteps: Int = 0,
    val totalSteps: Int = 0,
    val steps: List<WorkflowStep> = emptyList(),
)
