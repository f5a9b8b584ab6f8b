package com.melredor.android.feature.onboarding

/** The ordered setup steps + where to resume. */
data class OnboardingPlan(
    val steps: List<OnboardingStep>,
    /** Index of the first incomplete step; == steps.size when fully set up. */
    val firstIncompleteIndex: Int,
    /** Carried over from a degraded readiness result. */
    val degraded: Boolean = false
) {
    /**
     * Uses >= so any index at or past the end counts as complete; an empty plan with index 0 is
     * complete.
     */
    val allComplete: Boolean get() = firstIncompleteIndex >= steps.size
}
