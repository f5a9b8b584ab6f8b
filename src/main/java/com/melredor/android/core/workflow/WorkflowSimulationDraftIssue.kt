/*
 * Enumerates four issue values named after WorkflowSimulationDraft's type, user id and
 * days-inactive fields.
 */
package com.melredor.android.core.workflow

enum class WorkflowSimulationDraftIssue {
    MissingWorkflowType,
    MissingUserId,
    InvalidUserId,
    NegativeDaysInactive,
}
