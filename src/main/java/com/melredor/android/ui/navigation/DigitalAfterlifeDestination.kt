/*
 * Shows the digital afterlife screen with the container's legacy object repository and a back
 * callback bound to this navigation controller.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.digitalafterlife.DigitalAfterlifeScreen

internal class DigitalAfterlifeDestination(
    private val container: AppContainer,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Data comes from the shared container; nothing here builds a repository.
        DigitalAfterlifeScreen(
            container.legacyObjectRepository,
            DigitalAfterlifePopBack(navController),
        )
    }
}
