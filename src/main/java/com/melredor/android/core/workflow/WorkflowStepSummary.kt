/*
 * Describes one workflow step, validated at construction; a null safeLabel is allowed.
 */
package com.melredor.android.core.workflow

data class WorkflowStepSummary(
    val stepKey: String,
    val status: WorkflowStepStatus,
    val safeLabel: String? = null,
) {
    init {
        require(stepKey.isNotBlank()) { "Workflow step key cannot be blank." }
        // require throws IllegalArgumentException, so a key like "verify/email" fails
        // construction.
        require(!stepKey.contains('/')) { "Workflow step key cannot contain path separators." }
        require(safeLabel == null || safeLabel.isNotBlank()) {
            "Workflow step label cannot be blank when present."
        }
    }
}
