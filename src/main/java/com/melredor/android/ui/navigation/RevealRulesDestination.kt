/*
 * Composes the reveal rules screen from three container repositories.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.revealrules.RevealRulesScreen

@Composable
internal fun RevealRulesDestination(
    container: AppContainer,
    backStackEntry: NavBackStackEntry
) {
    // The legacy object repository is handed over under the parameter name recordsRepository.
    RevealRulesScreen(
        repository = container.revealRulesRepository,
        recordsRepository = container.legacyObjectRepository,
        nomineesRepository = container.nomineesRepository
    )
}
