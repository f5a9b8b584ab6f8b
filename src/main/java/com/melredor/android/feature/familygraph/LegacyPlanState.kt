package com.melredor.android.feature.familygraph

/** State of the legacy plan simulation. */
sealed interface LegacyPlanState {
    object Loading : LegacyPlanState
    /**
     * Carries the same fields and defaults as LegacyPlanProjection.
     */
    data class Content(
        val simulatedAt: String? = null,
        val recipients: List<RecipientOutcome> = emptyList(),
        val strandedAssets: List<String> = emptyList(),
        val anyoneWouldReceive: Boolean = false,
    ) : LegacyPlanState {
        /** A recipient counts as blocked when it has any blockers. */
        val blockedCount: Int get() = recipients.count { it.blockers.isNotEmpty() }
        /**
         * anyoneWouldReceive is not considered; only recipients and stranded assets count.
         */
        val isEmpty: Boolean get() = recipients.isEmpty() && strandedAssets.isEmpty()
    }

    data class Error(val message: String) : LegacyPlanState
}
