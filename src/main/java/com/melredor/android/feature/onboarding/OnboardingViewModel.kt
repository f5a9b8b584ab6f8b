package com.melredor.android.feature.onboarding

import kotlin.ranges.coerceAtLeast

/**
 * Drives the sequential first-run checklist. Deliberately platform-free: persistence and
 * navigation are injected.
 */
class OnboardingViewModel(
    private val plan: OnboardingPlan,
    private val markSeen: () -> Unit,
    private val onState: (OnboardingUiState) -> Unit,
) {

    /**
     * Starts at the plan's first incomplete step and skips any later completed ones. If no step is
     * open, this equals steps.size.
     */
    private var index: Int = plan.firstIncompleteIndex
        .let { start -> nextIncompleteFrom(start) }

    init {
        emit()
    }

    /** User tapped “Skip this step”: it stays open, we only surface the next open one. */
    fun skip() {
        // Never wraps around. Skipping the last open step moves past the end, so emit shows
        // Completed or Unavailable even though skipped steps stay open.
        index = nextIncompleteFrom(index + 1)
        emit()
    }

    /**
     * User opened the current step’s card. Marks the checklist seen and returns the route to
     * navigate to.
     */
    fun beginCurrent(): String? {
        markSeen()
        // Null when the index is past the end. markSeen has still run.
        return plan.steps.getOrNull(index)?.route
    }

    /** User collapsed the checklist. */
    fun dismiss() = markSeen()

    private fun nextIncompleteFrom(from: Int): Int {
        var i = from.coerceAtLeast(0)
        while (i < plan.steps.size && plan.steps[i].complete) i++
        return i
    }

    private fun emit() {
        onState(
            when {
                // Index 1 of a five-step plan shows "Step 2 of 5".
                index in plan.steps.indices ->
                    OnboardingUiState.Step(plan.steps[index], index + 1, plan.steps.size)
                plan.degraded -> OnboardingUiState.Unavailable
                else -> OnboardingUiState.Completed
            },
        )
    }
}
