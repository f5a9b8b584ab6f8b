/*
 * Renders the search screen as route content, with the legacy object, documents and nominees
 * repositories. Each of its three callbacks opens the matching list route through
 * navigateSingleTop with the shared platform configuration.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.search.SearchScreen

internal class SearchRouteContent(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Callbacks map to routes as records to "legacyvault", documents to "documents" and people
        // to "nominees". The callback names and route names differ, so renaming either side means
        // updating this mapping.
        SearchScreen(legacyObjectRepository = container.legacyObjectRepository, documentsRepository = container.documentsRepository, nomineesRepository = container.nomineesRepository, onOpenRecords = legacyVault@{
            navController.navigateSingleTop(platformConfiguration, "legacyvault")
        }, onOpenDocuments = documents@{
            navController.navigateSingleTop(platformConfiguration, "documents")
        }, onOpenPeople = nominees@{
            navController.navigateSingleTop(platformConfiguration, "nominees")
        })
    }
}
