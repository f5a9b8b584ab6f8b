package com.melredor.android.feature.onboarding

/**
 * One onboarding (guided setup) step, mapped to the vault section that finishes it.
 * Completion is derived from the readiness gaps: a step is complete when readiness
 * reports no gap on its route.
 */
data class OnboardingStep(
    val key: OnboardingStepKey,
    /** Vault-section route label this step finishes. */
    val route: String,
    val complete: Boolean,
    /** Flagged critical when readiness reports a CRITICAL gap for this step. */
    val critical: Boolean
)
