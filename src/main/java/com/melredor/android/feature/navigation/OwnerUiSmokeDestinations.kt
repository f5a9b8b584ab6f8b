/*
 * Returns six fixed destinations as a set, and the object is itself a zero-argument function that
 * builds a new set on each call.
 */
package com.melredor.android.feature.navigation

internal object OwnerUiSmokeDestinations : () -> Set<AppDestination> {
    override fun invoke(): Set<AppDestination> = setOf(
        AppDestination.VaultList,
        AppDestination.VaultUnlock,
        AppDestination.PushDevices,
        AppDestination.Billing,
        AppDestination.Documents,
        AppDestination.Support,
    )
}
