/*
 * Shows the duress passcode screen with its repository and arming store taken from the app
 * container.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.security.DuressPasscodeScreen

internal class DuressPasscodeRoute(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // duressArmingStore() is called on each recomposition of invoke, while duressRepository is
        // read as a property.
        DuressPasscodeScreen(
            duressRepository = container.duressRepository,
            armingStore = container.duressArmingStore(),
        )
    }
}
