/*
 * Names the five onboarding sections a draft's completed set can hold.
 */
package com.melredor.android.core.auth

enum class AuthFlowOnboardingSection {
    Nominee,
    VaultItem,
    Executor,
    Recovery,
    ReleaseRule,
}
