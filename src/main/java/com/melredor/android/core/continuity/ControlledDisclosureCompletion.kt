/*
 * Holds an immutable snapshot of controlled-disclosure state in which every property defaults to
 * null, so a caller sets only what it knows.
 */
package com.melredor.android.core.continuity

/**
 * Here null means "not known", which differs from false or an empty list.
 */
data class ControlledDisclosureCompletion(
    val hasExecutor: Boolean? = null,
    val executorTasks: List<ExecutorTaskSummary>? = null,
    val selectedTaskId: String? = null,
    val emergencyConfigured: Boolean? = null,
    val livingShares: List<LivingShareSummary>? = null,
    val selectedGrantId: String? = null,
    val transfers: List<OwnershipTransferSummary>? = null,
    val selectedTransferId: String? = null,
    val outreach: List<FamilyOutreachSummary>? = null,
    val selectedOutreachId: String? = null,
    val releaseCodeAvailable: Boolean? = null,
    val transferCodeAvailable: Boolean? = null,
)
