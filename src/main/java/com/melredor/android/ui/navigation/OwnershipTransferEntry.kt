/*
 * Renders ownership transfer with its transfer and vault repositories and supplies a callback that
 * clears the stored owner session and then sends the user to login.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.session.SessionKind
import com.melredor.android.ui.ownership.OwnershipTransferScreen

/** Ownership-transfer screen entry. */
internal class OwnershipTransferEntry(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    fun Content(backStackEntry: NavBackStackEntry) {
        OwnershipTransferScreen(
            repository = container.ownershipTransferRepository,
            vaultRepository = container.vaultRepository,
            // Ends the local owner session and returns to login with a cleared back stack.
            onOwnerSessionEnded = {
                container.sessionStore.clear(SessionKind.Owner)
                navController.navigate("login") {
                    // popUpTo(0) with inclusive set reaches the graph root, removing every
                    // destination so back cannot return to owner screens.
                    popUpTo(0) { inclusive = true }
                    // Keeps a single login instance at the top.
                    launchSingleTop = true
                }
            },
        )
    }
}
