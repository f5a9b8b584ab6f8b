/*
 * Shows the identity documents screen, passing the container's identity document repository and a
 * controller-bound back callback.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.identitydocs.IdentityDocumentsScreen

internal class IdentityDocumentsDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    /**
     * Marked composable, so it may only be called from other composable code.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        IdentityDocumentsScreen(container.identityDocumentRepository, IdentityDocumentsPopBack(navController))
    }
}
