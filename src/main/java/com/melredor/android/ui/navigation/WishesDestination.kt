/*
 * Renders WishesScreen as a composable navigation destination. It also wires the path to the
 * letter of intent screen: a callback navigates to "wishes/letter-of-intent" through
 * navigateSingleTop with the shared platform configuration state.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.wishes.WishesScreen

internal class WishesDestination(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The dekProvider here is a LetterOfIntentVaultDek, the same key supplier type that
        // LetterOfIntentDestination uses. Each call reads container.vaultDek(), which may return
        // null.
        WishesScreen(
            wishesRepository = container.wishesRepository,
            dekProvider = LetterOfIntentVaultDek(container),
            onOpenLetterOfIntent = NavigateToLetterOfIntent(platformConfigurationState, navController),
        )
    }
}
