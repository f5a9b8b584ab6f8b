/*
 * Holds the gate's whole input state as an immutable value whose defaults describe an unhydrated
 * owner entry with no subscription check, and offers factories for hydrated starting points.
 */
package com.melredor.android.core.appgate

/** Immutable app-gate snapshot. */
data class MelreDorAppGateSnapshot(
    val entryPoint: AppGateEntryPoint = AppGateEntryPoint.Owner,
    val isHydrated: Boolean = false,
    val owner: OwnerGateState = OwnerGateState(),
    val portal: PortalGateState = PortalGateState(),
    val subscription: SubscriptionGateState = SubscriptionGateState.NotChecked,
) {
    companion object {
        /**
         * Builds a hydrated owner snapshot; portal keeps its default PortalGateState().
         */
        fun hydratedOwner(
            owner: OwnerGateState = OwnerGateState(),
            subscription: SubscriptionGateState = SubscriptionGateState.NotChecked,
        ): MelreDorAppGateSnapshot =
            MelreDorAppGateSnapshot(
                entryPoint = AppGateEntryPoint.Owner,
                isHydrated = true,
                owner = owner,
                subscription = subscription,
            )

        fun hydratedPortal(
            entryPoint: AppGateEntryPoint,
            portal: PortalGateState = PortalGateState(),
        ): MelreDorAppGateSnapshot {
            // Throws IllegalArgumentException for Owner, so owner snapshots come only from
            // hydratedOwner; subscription stays NotChecked and owner stays default.
            require(entryPoint != AppGateEntryPoint.Owner) { "Use hydratedOwner for owner entry points." }
            return MelreDorAppGateSnapshot(
                entryPoint = entryPoint,
                isHydrated = true,
                portal = portal,
            )
        }
    }
}
