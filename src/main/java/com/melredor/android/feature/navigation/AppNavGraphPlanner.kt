package com.melredor.android.feature.navigation

/**
 * Computes the initial route for a given session state.
 */
object AppNavGraphPlanner {

    fun startDestination(
        hasOwnerSession: Boolean,
        hasPortalSession: Boolean,
    ): AppDestination =
        when {
            // The owner session wins when both are present. Feature gates are not consulted here.
            hasOwnerSession -> AppDestination.Dashboard
            hasPortalSession -> AppDestination.NomineePortal
            else -> AppDestination.OwnerAuthWelcome
        }

}
