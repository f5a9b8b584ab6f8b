/*
 * Lists each gate destination with the route callers navigate to, a sourceRoute label and the
 * session kind it needs; AppGateDecision exposes all three through getters that read its
 * destination.
 */
package com.melredor.android.core.appgate

import com.melredor.android.core.session.SessionKind

/** Canonical app gate destinations. */
enum class AppGateDestination(
    val route: String?,
    val sourceRoute: String,
    val requiredSession: SessionKind?,
) {
    /**
     * Only this destination has a null route, so callers reading route must handle null while
     * hydration is pending; sourceRoute still gives a label.
     */
    HydrationLoading(
        route = null,
        sourceRoute = "AppProvider hydration placeholder",
        requiredSession = null,
    ),

    OwnerAuthWelcome(
        route = "/auth/welcome",
        sourceRoute = "/auth/welcome",
        requiredSession = null,
    ),

    Consent(
        route = "/auth/consent",
        sourceRoute = "/auth/consent",
        requiredSession = SessionKind.Owner,
    ),

    SecuritySetup(
        route = "/auth/security-setup",
        sourceRoute = "/auth/security-setup",
        requiredSession = SessionKind.Owner,
    ),

    VaultUnlock(
        route = "local://vault-unlock",
        sourceRoute = "VaultUnlockGate",
        requiredSession = SessionKind.Owner,
    ),

    Onboarding(
        route = "/onboarding",
        sourceRoute = "/onboarding",
        requiredSession = SessionKind.Owner,
    ),

    Paywall(
        route = "/paywall",
        sourceRoute = "/paywall",
        requiredSession = SessionKind.Owner,
    ),

    OwnerHome(
        route = "/(tabs)/home",
        sourceRoute = "/(tabs)/home",
        requiredSession = SessionKind.Owner,
    ),

    /**
     * Portal auth destinations, like OwnerAuthWelcome, need no session, while both portal
     * dashboards need SessionKind.Portal.
     */
    NomineePortalAuth(
        route = "/nominee/auth/request-otp",
        sourceRoute = "/nominee/auth/request-otp",
        requiredSession = null,
    ),

    NomineePortalDashboard(
        route = "/nominee/dashboard",
        sourceRoute = "/nominee/dashboard",
        requiredSession = SessionKind.Portal,
    ),

    ExecutorPortalAuth(
        route = "/executor-portal/auth/request-otp",
        sourceRoute = "/executor-portal/auth/request-otp",
        requiredSession = null,
    ),

    ExecutorPortalDashboard(
        route = "/executor/dashboard",
        sourceRoute = "/executor/dashboard",
        requiredSession = SessionKind.Portal,
    ),
}
