/*
 * Enumerates three issue values, two of them named after WorkflowSignalDraft fields.
 */
package com.melredor.android.core.workflow

enum class WorkflowSignalDraftIssue {
    InvalidWorkflowId,
    BlankSignal,
    SignalRouteParked,
}
