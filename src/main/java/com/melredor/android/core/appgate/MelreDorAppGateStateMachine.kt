/*
 * Routes the app from an immutable gate snapshot: reduce applies one event to a snapshot and
 * returns the updated copy plus any side effects, and resolve turns a snapshot into a destination,
 * a rationale, effects and, in one owner case, a fail-open note. Resolve checks hydration first,
 * then sends the Owner entry point through an ordered chain of owner checks and both portal entry
 * points through one shared portal check. Owner, portal and subscription state are kept apart, so
 * a portal route never reads owner consent, vault, onboarding or subscription state.
 */
package com.melredor.android.core.appgate

/**
 * Holds no state of its own; each call reads only the snapshot passed in, so the caller owns and
 * stores the current snapshot between calls.
 */
object MelreDorAppGateStateMachine {
    fun resolve(snapshot: MelreDorAppGateSnapshot): AppGateDecision {
        // Until isHydrated is true, the entry point, owner, portal and subscription values are not
        // read at all.
        if (!snapshot.isHydrated) {
            return AppGateDecision(
                destination = AppGateDestination.HydrationLoading,
                rationale = "Wait for encrypted local state hydration before deciding a route.",
                effects = setOf(AppGateEffect.SuspendEncryptedPersistence)
            )
        }

        // The when covers every entry point with no else branch, so adding an entry point forces a
        // new branch here.
        return when (snapshot.entryPoint) {
            AppGateEntryPoint.Owner -> resolveOwner(snapshot.owner, snapshot.subscription)
            // Nominee and executor entries read the same portal state and differ only in the two
            // destinations passed in.
            AppGateEntryPoint.NomineePortal -> resolvePortal(
                portal = snapshot.portal,
                authDestination = AppGateDestination.NomineePortalAuth,
                homeDestination = AppGateDestination.NomineePortalDashboard
            )
            AppGateEntryPoint.ExecutorPortal -> resolvePortal(
                portal = snapshot.portal,
                authDestination = AppGateDestination.ExecutorPortalAuth,
                homeDestination = AppGateDestination.ExecutorPortalDashboard
            )
        }
    }

    /**
     * Each branch builds a copy with data class copy and never changes the snapshot passed in;
     * branches that pass no effects leave the effects to AppGateTransition's default.
     */
    fun reduce(snapshot: MelreDorAppGateSnapshot, event: MelreDorAppGateEvent): AppGateTransition {
        return when (event) {
            // This puts resolve back on HydrationLoading until a HydrationFinished event arrives.
            MelreDorAppGateEvent.HydrationStarted ->
                AppGateTransition(snapshot.copy(isHydrated = false))
            MelreDorAppGateEvent.HydrationFinished ->
                AppGateTransition(snapshot.copy(isHydrated = true))
            // Only the authentication flag changes, so any consent, setup, vault or onboarding
            // flags already in the snapshot stay as they are.
            MelreDorAppGateEvent.OwnerLoggedIn ->
                AppGateTransition(
                    snapshot.copy(owner = snapshot.owner.copy(isAuthenticated = true))
                )
            // Forcing the entry point back to Owner, with every flag reset to its default, means
            // the next resolve returns OwnerAuthWelcome even if a portal route was active.
            MelreDorAppGateEvent.OwnerLoggedOut ->
                AppGateTransition(
                    snapshot.copy(
                        // Reset device-local gates on logout so the previous owner's consent,
                        // vault, onboarding, and entitlement state cannot unlock the next owner.
                        entryPoint = AppGateEntryPoint.Owner,
                        owner = OwnerGateState(),
                        portal = PortalGateState(),
                        subscription = SubscriptionGateState.NotChecked
                    ),
                    effects = setOf(
                        AppGateEffect.ClearOwnerTokens,
                        AppGateEffect.ClearPortalTokens,
                        AppGateEffect.SuspendEncryptedPersistence,
                        AppGateEffect.WipeLocalOwnerSecrets
                    )
                )
            MelreDorAppGateEvent.ConsentGranted ->
                AppGateTransition(snapshot.copy(owner = snapshot.owner.copy(consentGiven = true)))
            // Because resolveOwner checks consent before everything after login, revoking it sends
            // an authenticated owner back to Consent on the next resolve.
            MelreDorAppGateEvent.ConsentRevoked ->
                AppGateTransition(snapshot.copy(owner = snapshot.owner.copy(consentGiven = false)))
            MelreDorAppGateEvent.SecuritySetupCompleted ->
                AppGateTransition(
                    snapshot.copy(owner = snapshot.owner.copy(securitySetupComplete = true))
                )
            // The suspend effect here matches the one resolve returns for VaultUnlock, so
            // persistence is paused both on the event and on the route.
            MelreDorAppGateEvent.VaultLocked ->
                AppGateTransition(
                    snapshot.copy(owner = snapshot.owner.copy(vaultLocked = true)),
                    effects = setOf(AppGateEffect.SuspendEncryptedPersistence)
                )
            MelreDorAppGateEvent.VaultUnlocked ->
                AppGateTransition(
                    snapshot.copy(owner = snapshot.owner.copy(vaultLocked = false)),
                    effects = setOf(AppGateEffect.ResumeEncryptedPersistence)
                )
            MelreDorAppGateEvent.OnboardingCompleted ->
                AppGateTransition(
                    snapshot.copy(owner = snapshot.owner.copy(onboardingComplete = true))
                )
            MelreDorAppGateEvent.SubscriptionLoading ->
                AppGateTransition(snapshot.copy(subscription = SubscriptionGateState.Loading))
            MelreDorAppGateEvent.SubscriptionEntitled ->
                AppGateTransition(snapshot.copy(subscription = SubscriptionGateState.Entitled))
            MelreDorAppGateEvent.SubscriptionBlocked ->
                AppGateTransition(snapshot.copy(subscription = SubscriptionGateState.Blocked))
            // Unavailable is stored as Offline, which resolveOwner treats as fail-open, not as
            // Blocked.
            MelreDorAppGateEvent.SubscriptionUnavailable ->
                AppGateTransition(snapshot.copy(subscription = SubscriptionGateState.Offline))
            MelreDorAppGateEvent.PortalLoggedIn ->
                AppGateTransition(snapshot.copy(portal = snapshot.portal.copy(isAuthenticated = true)))
            // Only portal state and portal tokens are reset; owner state and owner tokens are left
            // as they are.
            MelreDorAppGateEvent.PortalLoggedOut ->
                AppGateTransition(
                    snapshot.copy(portal = PortalGateState()),
                    effects = setOf(AppGateEffect.ClearPortalTokens)
                )
            is MelreDorAppGateEvent.EntryPointChanged ->
                AppGateTransition(snapshot.copy(entryPoint = event.entryPoint))
        }
    }

    /**
     * Checks run in a fixed order and the first unmet one wins; for example, an authenticated
     * owner with consent, setup incomplete and vault locked gets SecuritySetup, not VaultUnlock.
     */
    private fun resolveOwner(
        owner: OwnerGateState,
        subscription: SubscriptionGateState
    ): AppGateDecision {
        // Reaching this route also asks for the owner tokens to be cleared.
        if (!owner.isAuthenticated) {
            return AppGateDecision(
                destination = AppGateDestination.OwnerAuthWelcome,
                rationale = "No owner session is available, so the owner app starts at the unauthenticated welcome route.",
                effects = setOf(AppGateEffect.ClearOwnerTokens)
            )
        }

        if (!owner.consentGiven) {
            return AppGateDecision(
                destination = AppGateDestination.Consent,
                rationale = "Authenticated owners must grant local data-sharing consent before setup or vault routes."
            )
        }

        if (!owner.securitySetupComplete) {
            return AppGateDecision(
                destination = AppGateDestination.SecuritySetup,
                rationale = "Security setup precedes vault unlock and onboarding."
            )
        }

        // This check only runs once security setup is complete, so a locked vault never hides the
        // setup route.
        if (owner.vaultLocked) {
            return AppGateDecision(
                destination = AppGateDestination.VaultUnlock,
                rationale = "A wrapped vault key exists but the local DEK is unavailable; keep encrypted persistence suspended.",
                effects = setOf(AppGateEffect.SuspendEncryptedPersistence)
            )
        }

        if (!owner.onboardingComplete) {
            return AppGateDecision(
                destination = AppGateDestination.Onboarding,
                rationale = "First-time authenticated owners complete onboarding before entering the tab shell."
            )
        }

        // Only Blocked paywalls here; NotChecked, Loading, Offline and Entitled all continue to
        // OwnerHome.
        if (subscription == SubscriptionGateState.Blocked) {
            return AppGateDecision(
                destination = AppGateDestination.Paywall,
                rationale = "The entitlement check positively resolved as blocked, so the owner tab shell is paywalled."
            )
        }

        // Blocked has already returned above, so failOpenReason yields null here only for Entitled
        // and a message for the other three states.
        return AppGateDecision(
            destination = AppGateDestination.OwnerHome,
            rationale = "Owner prerequisites are satisfied; subscription gates fail open while loading, offline, or not checked.",
            effects = setOf(AppGateEffect.ResumeEncryptedPersistence),
            failOpenReason = failOpenReason(subscription)
        )
    }

    /**
     * Only the authentication flag of the portal state decides between the two destinations passed
     * in.
     */
    private fun resolvePortal(
        portal: PortalGateState,
        authDestination: AppGateDestination,
        homeDestination: AppGateDestination
    ): AppGateDecision {
        // An unauthenticated portal route also asks for the owner tokens to be cleared.
        if (!portal.isAuthenticated) {
            return AppGateDecision(
                destination = authDestination,
                rationale = "Portal entry points use their own OTP/token flow and do not consume owner session state.",
                effects = setOf(AppGateEffect.ClearOwnerTokens)
            )
        }

        return AppGateDecision(
            destination = homeDestination,
            rationale = "Portal bearer state is isolated from owner consent, vault, onboarding, and paywall gates."
        )
    }

    /**
     * Null means the entitlement answer is known; a string means routing went ahead without one.
     */
    private fun failOpenReason(state: SubscriptionGateState): String? =
        when (state) {
            SubscriptionGateState.NotChecked ->
                "Subscription has not been checked locally, so routing remains open."
            SubscriptionGateState.Loading ->
                "Subscription is still loading, so routing fails open."
            SubscriptionGateState.Offline ->
                "Subscription backend is unreachable, so routing fails open."
            SubscriptionGateState.Entitled,
            SubscriptionGateState.Blocked -> null
        }
}
