/*
 * Carries simulation inputs, all nullable, so nothing here requires any of them to be set.
 */
package com.melredor.android.core.workflow

data class WorkflowSimulationDraft(
    val workflowType: WorkflowType?,
    val userId: String? = null,
    val daysInactive: Int? = null,
)
