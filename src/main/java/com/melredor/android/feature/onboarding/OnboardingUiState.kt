package com.melredor.android.feature.onboarding

/** What Home renders for the first-run checklist. */
sealed interface OnboardingUiState {

    /** First-run with steps still open. */
    data class Step(
        val step: OnboardingStep,
        val position: Int, // 1-based ("Step 2 of 5")
        val total: Int,
    ) : OnboardingUiState

    /** Everything done — show the completed checklist. */
    data object Completed : OnboardingUiState

    /** The plan is degraded, so no checklist is shown. */
    data object Unavailable : OnboardingUiState
}
