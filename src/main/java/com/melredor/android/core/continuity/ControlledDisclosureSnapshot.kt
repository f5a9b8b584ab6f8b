/*
 * Holds one immutable snapshot of controlled-disclosure state: the active surface, the load state,
 * four lists of summaries that each have an optional selected id, code availability flags,
 * in-flight actions and error details. Construction checks the ids and the in-flight actions, so a
 * bad copy() fails at once. Selected items and status flags are computed from the lists on each
 * read.
 */
package com.melredor.android.core.continuity

data class ControlledDisclosureSnapshot(
    val hasOwnerSession: Boolean,
    val surface: ControlledDisclosureSurface = ControlledDisclosureSurface.ExecutorConfig,
    val loadState: ControlledDisclosureLoadState = ControlledDisclosureLoadState.Idle,
    val hasExecutor: Boolean = false,
    val executorTasks: List<ExecutorTaskSummary> = emptyList(),
    val selectedTaskId: String? = null,
    val emergencyConfigured: Boolean = false,
    val livingShares: List<LivingShareSummary> = emptyList(),
    val selectedGrantId: String? = null,
    val transfers: List<OwnershipTransferSummary> = emptyList(),
    val selectedTransferId: String? = null,
    val outreach: List<FamilyOutreachSummary> = emptyList(),
    val selectedOutreachId: String? = null,
    val releaseCodeAvailable: Boolean = false,
    val transferCodeAvailable: Boolean = false,
    val inFlightActions: Set<ControlledDisclosureAction> = emptySet(),
    val errorCopyKey: ControlledDisclosureErrorCopyKey? = null,
    val errorMessage: String? = null
) {
    /**
     * Each require throws IllegalArgumentException with its message when its check fails, on
     * construction and on every copy().
     */
    init {
        require(selectedTaskId == null || selectedTaskId.isUuid()) {
            "Selected executor task id must be a UUID when present."
        }
        require(selectedGrantId == null || selectedGrantId.isUuid()) {
            "Selected living-share grant id must be a UUID when present."
        }
        require(selectedTransferId == null || selectedTransferId.isUuid()) {
            "Selected ownership-transfer id must be a UUID when present."
        }
        require(selectedOutreachId == null || selectedOutreachId.isUuid()) {
            "Selected family-outreach id must be a UUID when present."
        }
        // An empty set passes, because all() is true when there are no elements.
        require(inFlightActions.all(ControlledDisclosureAction::isRouted)) {
            "Only routed controlled-disclosure actions can be in flight."
        }
    }

    /**
     * Matches by id in list order, so with duplicate ids the first entry wins. A selected id with
     * no matching entry gives null rather than failing.
     */
    val selectedTask: ExecutorTaskSummary?
        get() = executorTasks.firstOrNull { it.taskId == selectedTaskId }

    val selectedLivingShare: LivingShareSummary?
        get() = livingShares.firstOrNull { it.grantId == selectedGrantId }

    val selectedTransfer: OwnershipTransferSummary?
        get() = transfers.firstOrNull { it.transferId == selectedTransferId }

    val selectedOutreach: FamilyOutreachSummary?
        get() = outreach.firstOrNull { it.outreachId == selectedOutreachId }

    /**
     * True when at least one share is not revoked, and false for an empty list.
     */
    val hasActiveLivingShare: Boolean
        get() = livingShares.any { !it.isRevoked }

    val hasPendingTransfer: Boolean
        get() = transfers.any { it.isPending }

    val hasOpenOutreach: Boolean
        get() = outreach.any { !it.isRevoked }
}
