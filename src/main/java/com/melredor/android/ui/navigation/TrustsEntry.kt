/*
 * Composes the trusts screen with its repository and a lambda that calls container.vaultDek() only
 * when the screen invokes it.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.trusts.TrustsScreen

internal class TrustsEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        TrustsScreen(container.trustsRepository) { container.vaultDek() }
    }
}
