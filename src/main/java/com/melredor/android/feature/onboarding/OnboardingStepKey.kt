package com.melredor.android.feature.onboarding

/** The ordered onboarding steps, each pointing at the vault section that finishes it. */
enum class OnboardingStepKey(val route: String) {
    /**
     * Declaration order is the plan order. Each route must equal the readiness gap route exactly
     * for completion to be detected.
     */
    NOMINEE("nominees"),
    ASSET("vault"),
    EXECUTOR("executor"),
    RECOVERY("lifecheck"),
    INACTIVITY_RULE("rules")
}
