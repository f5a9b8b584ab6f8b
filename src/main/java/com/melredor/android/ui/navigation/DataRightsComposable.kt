/*
 * Builds data-rights content from the container's repository and export status store.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.datarights.DataRightsScreen

internal fun dataRightsComposable(
    container: AppContainer,
): @Composable (NavBackStackEntry) -> Unit = {
    DataRightsScreen(
        repository = container.dataRightsRepository,
        exportStatusStore = container.dataRightsExportStatusStore(),
    )
}
