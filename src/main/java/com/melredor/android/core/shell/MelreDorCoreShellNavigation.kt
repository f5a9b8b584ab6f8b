/*
 * Maps each owner-shell route ID to a route spec and decides, from a snapshot of local app state,
 * whether a requested route may open or which gate must show first. The spec list is built once
 * through the shared route builder. The init block then checks IDs, tab ordering and endpoint
 * families, so a bad entry fails when the object is first touched. resolve picks the target route,
 * with logout winning over the requested one, and tests each required guard with satisfies. On any
 * miss, firstFallback chooses one fallback, and the private route extension turns it into a gate
 * path.
 */
package com.melredor.android.core.shell

import com.melredor.android.core.appgate.AppGateDestination
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.EndpointFamily

object MelreDorCoreShellNavigation {
    /**
     * Each entry goes through the builder in ShellRoutes.kt, which looks features up in the
     * catalog, so a bad feature ID fails object initialization. Routes with a null tabOrder are
     * reachable but are not tabs. Logout keeps only the OwnerSession guard, so a signed-in owner
     * can log out even while the vault is locked or the subscription is blocked.
     */
    private val routes = listOf(
        route(
            id = CoreShellRouteId.HomeDashboard,
            title = "Home dashboard",
            route = "/(tabs)/home",
            tabOrder = 0,
            featureIds = setOf(
                MelreDorFeatureId.COMMAND_CENTER,
                MelreDorFeatureId.READINESS,
                MelreDorFeatureId.PROTECTION,
                MelreDorFeatureId.ACTIVITY_AUDIT
            )
        ),
        route(
            id = CoreShellRouteId.Vault,
            title = "Vault",
            route = "/(tabs)/vault",
            tabOrder = 1,
            featureIds = setOf(
                MelreDorFeatureId.VAULT_HOME,
                MelreDorFeatureId.VAULT_ITEM_MANAGEMENT,
                MelreDorFeatureId.DOCUMENT_VAULT,
                MelreDorFeatureId.VAULT_REVIEW,
                MelreDorFeatureId.VAULT_INTEGRITY
            ),
            guards = defaultGuards + CoreShellLocalGuard.VaultUnlocked,
            fallbackAction = CoreShellFallback.VaultUnlock
        ),
        route(
            id = CoreShellRouteId.Contacts,
            title = "Contacts",
            route = "/(tabs)/contacts",
            tabOrder = 2,
            featureIds = setOf(
                MelreDorFeatureId.CONTACTS,
                MelreDorFeatureId.NOMINEES,
                MelreDorFeatureId.WELFARE_CONTACTS,
                MelreDorFeatureId.VERIFICATION_CONTACTS
            )
        ),
        route(
            id = CoreShellRouteId.Rules,
            title = "Rules",
            route = "/(tabs)/rules",
            tabOrder = 3,
            featureIds = setOf(
                MelreDorFeatureId.RULES_ENGINE,
                MelreDorFeatureId.ALIVE_CHECK,
                MelreDorFeatureId.OWNERSHIP_TRANSFER_OWNER
            )
        ),
        route(
            id = CoreShellRouteId.Settings,
            title = "Settings",
            route = "/(tabs)/settings",
            tabOrder = 4,
            featureIds = setOf(
                MelreDorFeatureId.PREFERENCES,
                MelreDorFeatureId.DEVICE_TRUST,
                MelreDorFeatureId.NOTIFICATIONS,
                MelreDorFeatureId.TERMS_AND_PRIVACY
            )
        ),
        route(
            id = CoreShellRouteId.Profile,
            title = "Profile",
            route = "/profile",
            tabOrder = null,
            featureIds = setOf(
                MelreDorFeatureId.OWNER_PROFILE,
                MelreDorFeatureId.PREFERENCES,
                MelreDorFeatureId.DATA_EXPORT,
                MelreDorFeatureId.ACCOUNT_DELETION
            )
        ),
        route(
            id = CoreShellRouteId.Security,
            title = "Security",
            route = "/security/overview",
            tabOrder = null,
            featureIds = setOf(
                MelreDorFeatureId.SECURITY_SETUP,
                MelreDorFeatureId.DEVICE_TRUST,
                MelreDorFeatureId.BIOMETRIC_UNLOCK,
                MelreDorFeatureId.KMS_SECURITY,
                MelreDorFeatureId.BACKUP_RESTORE
            ),
            guards = defaultGuards
        ),
        route(
            id = CoreShellRouteId.Notifications,
            title = "Notifications",
            route = "/settings/notifications",
            tabOrder = null,
            featureIds = setOf(
                MelreDorFeatureId.NOTIFICATIONS,
                MelreDorFeatureId.PUSH_TOKEN_REGISTRATION,
                MelreDorFeatureId.REMINDERS
            )
        ),
        route(
            id = CoreShellRouteId.Billing,
            title = "Subscription and billing",
            route = "/billing/manage",
            tabOrder = null,
            featureIds = setOf(
                MelreDorFeatureId.BILLING_PLANS,
                MelreDorFeatureId.BILLING_HISTORY,
                MelreDorFeatureId.BILLING_IAP,
                MelreDorFeatureId.PAYWALL
            )
        ),
        route(
            id = CoreShellRouteId.Logout,
            title = "Logout",
            route = "local://auth/logout",
            tabOrder = null,
            featureIds = setOf(
                MelreDorFeatureId.OWNER_LOGIN_MFA
            ),
            guards = setOf(CoreShellLocalGuard.OwnerSession),
            fallbackAction = CoreShellFallback.AuthGate
        )
    )

    /**
     * Declared tab sequence. The init block requires it to equal the IDs of tabRoutes, so adding
     * or reordering a tab means changing both this list and the tabOrder value on the matching
     * route.
     */
    val tabOrder: List<CoreShellRouteId> = listOf(
        CoreShellRouteId.HomeDashboard,
        CoreShellRouteId.Vault,
        CoreShellRouteId.Contacts,
        CoreShellRouteId.Rules,
        CoreShellRouteId.Settings
    )

    /**
     * Recomputed on every read: the routes that report isTab, sorted ascending by tabOrder, e.g.
     * HomeDashboard at 0 through Settings at 4.
     */
    val tabRoutes: List<CoreShellRouteSpec>
        get() = routes
            .filter(CoreShellRouteSpec::isTab)
            .sortedBy { it.tabOrder }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below routes and
     * tabOrder. Placed above tabOrder, the second check would see that list still null and fail.
     */
    init {
        // A duplicate would otherwise go unnoticed, because route(id) returns only the first
        // match.
        require(routes.map(CoreShellRouteSpec::id).toSet().size == routes.size) {
            "Core shell route IDs must be unique."
        }
        require(tabRoutes.map(CoreShellRouteSpec::id) == tabOrder) {
            "Core shell tabs must preserve the declared tab ordering."
        }
        // Endpoint families are the union over a route's features, so one feature touching either
        // family is enough to reject the whole route.
        require(routes.none { EndpointFamily.WebAdmin in it.endpointFamilies || EndpointFamily.BackendInternal in it.endpointFamilies }) {
            "Core shell routes must not expose web admin or backend internal families."
        }
    }

    /**
     * Throws for an unregistered ID instead of returning null, so resolve never continues without
     * a spec.
     */
    fun route(id: CoreShellRouteId): CoreShellRouteSpec =
        routes.firstOrNull { it.id == id }
            ?: throw IllegalArgumentException("No core shell route registered for $id.")

    fun resolve(snapshot: CoreShellSnapshot): CoreShellRouteDecision {
        // A logout request overrides whatever route was requested.
        val route = if (snapshot.logoutRequested) {
            route(CoreShellRouteId.Logout)
        } else {
            route(snapshot.requestedRouteId)
        }
        // Collects every unsatisfied guard, not just the first, so missingGuards reports the full
        // set. For example, Security with consent not accepted and the vault locked gives
        // {ConsentAccepted, VaultUnlocked}, and firstFallback then picks Consent.
        val missing = route.requiredGuards.filterNotTo(mutableSetOf()) { guard ->
            satisfies(snapshot, guard)
        }
        if (missing.isEmpty()) {
            // On success, the decision carries the route and leaves every fallback field empty.
            return CoreShellRouteDecision(
                route = route,
                fallback = CoreShellFallback.None,
                fallbackRoute = null,
                missingGuards = emptySet()
            )
        }

        // The fallback comes from the missing guards, not from the route's own fallback. For
        // example, missing {VaultUnlocked, SubscriptionNotBlocked} yields VaultUnlock.
        val fallback = firstFallback(missing)
        // On failure, route is null and fallbackRoute is the gate's path string, e.g.
        // AppGateDestination.Consent.route for the Consent fallback.
        return CoreShellRouteDecision(
            route = null,
            fallback = fallback,
            fallbackRoute = fallback.route,
            missingGuards = missing
        )
    }

    private fun satisfies(snapshot: CoreShellSnapshot, guard: CoreShellLocalGuard): Boolean =
        when (guard) {
            CoreShellLocalGuard.OwnerSession -> snapshot.ownerSessionAvailable
            CoreShellLocalGuard.ConsentAccepted -> snapshot.consentAccepted
            CoreShellLocalGuard.SecuritySetupComplete -> snapshot.securitySetupComplete
            CoreShellLocalGuard.VaultUnlocked -> snapshot.vaultUnlocked
            CoreShellLocalGuard.OnboardingComplete -> snapshot.onboardingComplete
            // Inverted because the snapshot flag records that a block exists, while the guard
            // requires its absence.
            CoreShellLocalGuard.SubscriptionNotBlocked -> !snapshot.subscriptionBlocked
        }

    // Missing guards are checked in priority order; the first hit picks the fallback.
    private fun firstFallback(missing: Set<CoreShellLocalGuard>): CoreShellFallback =
        when {
            // Because this check comes first, a missing session sends the user to the sign-in gate
            // even when consent, vault or subscription guards also fail.
            CoreShellLocalGuard.OwnerSession in missing -> CoreShellFallback.AuthGate
            CoreShellLocalGuard.ConsentAccepted in missing -> CoreShellFallback.Consent
            CoreShellLocalGuard.SecuritySetupComplete in missing -> CoreShellFallback.SecuritySetup
            CoreShellLocalGuard.VaultUnlocked in missing -> CoreShellFallback.VaultUnlock
            CoreShellLocalGuard.OnboardingComplete in missing -> CoreShellFallback.Onboarding
            CoreShellLocalGuard.SubscriptionNotBlocked in missing -> CoreShellFallback.Paywall
            else -> CoreShellFallback.AuthGate
        }

    /**
     * Maps a fallback to the AppGateDestination path the shell should open. None has no gate and
     * yields null.
     */
    private val CoreShellFallback.route: String?
        get() = when (this) {
            CoreShellFallback.None -> null
            CoreShellFallback.AuthGate -> AppGateDestination.OwnerAuthWelcome.route
            CoreShellFallback.Consent -> AppGateDestination.Consent.route
            CoreShellFallback.SecuritySetup -> AppGateDestination.SecuritySetup.route
            CoreShellFallback.VaultUnlock -> AppGateDestination.VaultUnlock.route
            CoreShellFallback.Onboarding -> AppGateDestination.Onboarding.route
            CoreShellFallback.Paywall -> AppGateDestination.Paywall.route
        }
}
