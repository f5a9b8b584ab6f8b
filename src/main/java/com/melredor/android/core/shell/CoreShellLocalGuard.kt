/*
 * Local preconditions a route can require; unmet ones are listed in missingGuards.
 */
package com.melredor.android.core.shell

enum class CoreShellLocalGuard {
    OwnerSession,
    ConsentAccepted,
    SecuritySetupComplete,
    VaultUnlocked,
    OnboardingComplete,
    SubscriptionNotBlocked
}
