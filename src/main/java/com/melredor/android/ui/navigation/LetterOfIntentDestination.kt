/*
 * Renders LetterOfIntentScreen as a composable navigation destination, wiring in the wishes
 * repository, a vault key supplier and a back action. It needs the NavHostController only to build
 * that back action.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.wishes.LetterOfIntentScreen

internal class LetterOfIntentDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // PopBackStackAction calls popBackStack() on the controller, and LetterOfIntentVaultDek
        // reads the key from the container on each call, so it may return null.
        LetterOfIntentScreen(
            repository = container.wishesRepository,
            vaultDekProvider = LetterOfIntentVaultDek(container),
            onBack = PopBackStackAction(navController),
        )
    }
}
