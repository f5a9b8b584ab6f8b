/*
 * Defines the inputs to the gate graph as a sealed hierarchy, so a when over an event can be
 * exhaustive without an else branch; every event but one is a stateless singleton.
 */
package com.melredor.android.core.appgate

/** Events that can move the app through the gate graph. */
sealed class MelreDorAppGateEvent {
    object HydrationStarted : MelreDorAppGateEvent()
    object HydrationFinished : MelreDorAppGateEvent()

    /**
     * The only event that carries data; as a data class, two instances with the same entry point
     * compare equal.
     */
    data class EntryPointChanged(val entryPoint: AppGateEntryPoint) : MelreDorAppGateEvent()

    object OwnerLoggedIn : MelreDorAppGateEvent()
    object OwnerLoggedOut : MelreDorAppGateEvent()
    object PortalLoggedIn : MelreDorAppGateEvent()
    object PortalLoggedOut : MelreDorAppGateEvent()

    object ConsentGranted : MelreDorAppGateEvent()
    object ConsentRevoked : MelreDorAppGateEvent()
    object SecuritySetupCompleted : MelreDorAppGateEvent()
    object VaultUnlocked : MelreDorAppGateEvent()
    object VaultLocked : MelreDorAppGateEvent()
    object OnboardingCompleted : MelreDorAppGateEvent()

    object SubscriptionLoading : MelreDorAppGateEvent()
    object SubscriptionEntitled : MelreDorAppGateEvent()
    object SubscriptionBlocked : MelreDorAppGateEvent()
    object SubscriptionUnavailable : MelreDorAppGateEvent()
}
