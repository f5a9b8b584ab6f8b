/*
 * Renders the coverage gap screen for a navigation destination, handing it the insurance policies
 * and tool results repositories held by the shared app container.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.insurance.CoverageGapScreen

internal class CoverageGapEntry(
    private val container: AppContainer,
) {
    /**
     * The back stack entry parameter is accepted but never read.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) =         CoverageGapScreen(
            repository = container.insurancePoliciesRepository,
            toolResultsRepository = container.toolResultsRepository,
        )
}
