/*
 * Shows the legacy family route for the "FINANCIAL_ASSET" family, backed by the bank account and
 * insurance policy legacy stores, with its review callback leading to asset health.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.legacy.migration.LegacyStore

internal class FinancialAssetEntry(
    private val container: AppContainer,
    private val platformConfiguration: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) {
    /**
     * Reading platformConfiguration.value here ties this composable to that state, so it
     * recomposes when the configuration changes. The review action, in contrast, gets the state
     * holder itself.
     */
    @Composable
    operator fun invoke(it: NavBackStackEntry) =         LegacyFamilyRoute(
            container = container,
            family = "FINANCIAL_ASSET",
            stores = listOf(LegacyStore.BANK_ACCOUNT, LegacyStore.INSURANCE_POLICY),
            platformConfiguration = platformConfiguration.value,
            onOpenReview = FinancialAssetAssetHealthAction(platformConfiguration, navController),
        )
}
