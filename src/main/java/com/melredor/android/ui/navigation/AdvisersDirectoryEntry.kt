/*
 * Renders the advisers directory for its navigation destination, passing the container's shared
 * contacts repository and a back action wired to the nav controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.contacts.AdvisersDirectoryScreen

/** Advisers directory. */
internal class AdvisersDirectoryEntry(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        // onBack pops one destination, and the Boolean result of popBackStack is ignored.
        AdvisersDirectoryScreen(
            contactsRepository = container.contactsRepository,
            onBack = { navController.popBackStack() },
        )
    }
}
