package com.melredor.android.feature.familygraph

import com.melredor.android.core.network.ApiResult

/**
 * A small UI state machine for the Legacy Plan Simulator. The state is only ever replaced, never
 * mutated, and every transition is reported to [onStateChange].
 */
class LegacyPlanViewModel(
    private val loadSimulation: () -> ApiResult<LegacyPlanProjection>,
    private val onStateChange: (LegacyPlanState) -> Unit = {},
) {
    var state: LegacyPlanState = LegacyPlanState.Loading
        private set

    /**
     * Run the simulation. Emits [LegacyPlanState.Loading] first; a success then becomes
     * [LegacyPlanState.Content] with the recipients ordered by urgency, and a failure becomes
     * [LegacyPlanState.Error] carrying the failure's message.
     */
    fun load() {
        // This is emitted on every call, so a reload shows Loading again before the new Content or
        // Error.
        emit(LegacyPlanState.Loading)
        when (val result = loadSimulation()) {
            is ApiResult.Success -> emit(result.value.toContentState())
            is ApiResult.Failure -> emit(LegacyPlanState.Error(result.message))
        }
    }

    private fun LegacyPlanProjection.toContentState(): LegacyPlanState.Content = LegacyPlanState.Content(
        simulatedAt = simulatedAt,
        recipients = orderByUrgency(recipients),
        strandedAssets = strandedAssets,
        anyoneWouldReceive = anyoneWouldReceive,
    )

    private fun emit(next: LegacyPlanState) {
        // State is assigned before the callback, so a listener that reads [state] sees the value
        // it was handed.
        state = next
        onStateChange(next)
    }

    companion object {
        /**
         * Blocked recipients first, then those with no assets routed to them, then the rest. Within
         * each band, primary recipients come before the others.
         */
        fun orderByUrgency(recipients: List<RecipientOutcome>): List<RecipientOutcome> =
            recipients.sortedWith(
                compareBy<RecipientOutcome> { it.band() }.thenBy { if (it.primary) 0 else 1 },
            )

        /**
         * Blockers are checked first, so a blocked recipient with no assets falls in band 0, not
         * 1. The sort is stable, so ties keep their input order.
         */
        private fun RecipientOutcome.band(): Int = when {
            blockers.isNotEmpty() -> 0 // blocked
            assets.isEmpty() -> 1      // nothing routed
            else -> 2                  // has assets
        }
    }
}
