/*
 * Renders the contacts screen with the container's contacts repository and gives it a callback
 * that opens the advisers directory route through navigateSingleTop.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.contacts.ContactsScreen

/** Contacts screen with a route to the advisers directory. */
internal class ContactsEntry(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        // The MutableState holder is passed, not its current value, so the callback does not keep
        // a configuration value captured at composition time.
        ContactsScreen(
            repository = container.contactsRepository,
            onOpenAdvisersDirectory = { navigateSingleTop(platformConfiguration, navController, "contacts/advisers") },
        )
    }
}
