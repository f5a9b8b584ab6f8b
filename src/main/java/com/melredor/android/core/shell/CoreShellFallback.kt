/*
 * Fallback screens a blocked route can send the user to; a decision counts as allowed only with
 * None.
 */
package com.melredor.android.core.shell

enum class CoreShellFallback {
    AuthGate,
    Consent,
    SecuritySetup,
    VaultUnlock,
    Onboarding,
    Paywall,
    None
}
