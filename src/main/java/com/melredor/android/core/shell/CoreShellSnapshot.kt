/*
 * Input state for a routing check, with one flag per local guard; subscriptionBlocked is the
 * negation of the SubscriptionNotBlocked guard.
 */
package com.melredor.android.core.shell

/**
 * By default no owner session exists, nothing is complete, the subscription is not blocked and
 * HomeDashboard is requested.
 */
data class CoreShellSnapshot(
    val ownerSessionAvailable: Boolean = false,
    val consentAccepted: Boolean = false,
    val securitySetupComplete: Boolean = false,
    val vaultUnlocked: Boolean = false,
    val onboardingComplete: Boolean = false,
    val subscriptionBlocked: Boolean = false,
    val requestedRouteId: CoreShellRouteId = CoreShellRouteId.HomeDashboard,
    val logoutRequested: Boolean = false
)
