/*
 * Builds the nav-graph content for the account risk destination: it shows AccountRiskScreen, fed
 * by the container's analytics repository, and ignores the back stack entry.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.security.AccountRiskScreen

internal fun appNavHostAccountRisk(
    container: AppContainer,
): @Composable (NavBackStackEntry) -> Unit = { _ ->
        AccountRiskScreen(analyticsRepository = container.analyticsRepository)
}
