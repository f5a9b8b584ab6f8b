/*
 * Carries a signal and optional message for one workflow id, with no checks at construction.
 */
package com.melredor.android.core.workflow

data class WorkflowSignalDraft(
    val workflowId: String,
    val signal: String,
    val message: String? = null,
)
