/*
 * Wraps one account deletion state and checks it on construction: each optional timestamp, if
 * present, must contain non-whitespace text, and a recorded cancellation needs the Cancelled
 * status. The derived flags compare the status against two fixed sets on every read.
 */
package com.melredor.android.core.privacy

/**
 * Presentation-safe account deletion state.
 */
data class DataRightsDeletionSummary(
    val status: AccountDeletionStatus,
    val requestedAt: String? = null,
    val gracePeriodEnds: String? = null,
    val completedAt: String? = null,
    val cancellationRecorded: Boolean = false,
) {
    init {
        require(requestedAt == null || requestedAt.trim().isNotEmpty()) {
            "Account deletion requestedAt cannot be blank when present."
        }
        require(gracePeriodEnds == null || gracePeriodEnds.trim().isNotEmpty()) {
            "Account deletion gracePeriodEnds cannot be blank when present."
        }
        require(completedAt == null || completedAt.trim().isNotEmpty()) {
            "Account deletion completedAt cannot be blank when present."
        }
        // For example, status Pending with cancellationRecorded true makes require throw
        // IllegalArgumentException, so no object is built.
        require(!cancellationRecorded || status == AccountDeletionStatus.Cancelled) {
            "Cancellation can only be recorded on a cancelled account deletion state."
        }
    }

    val canCancel: Boolean
        get() = status in CancellableDeletionStatuses

    val isTerminal: Boolean
        get() = status in TerminalDeletionStatuses

    companion object {
        /**
         * The two sets share no status, so canCancel and isTerminal are never both true.
         */
        private val CancellableDeletionStatuses = setOf(
            AccountDeletionStatus.Pending,
            AccountDeletionStatus.GracePeriod,
        )
        private val TerminalDeletionStatuses = setOf(
            AccountDeletionStatus.Cancelled,
            AccountDeletionStatus.Completed,
        )
    }
}
