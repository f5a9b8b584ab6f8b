/*
 * Shows the legacy family screen for financial assets, backed by the bank account and insurance
 * policy stores. Its review action goes to the asset-health destination as a single-top
 * navigation.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.legacy.migration.LegacyStore

@Composable
internal fun FinancialAssetRoute(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
) {
    // The screen receives a plain value read from the state, so it recomposes on change, while
    // AssetHealthNavigation27 keeps the MutableState holder and is only triggered on review.
    LegacyFamilyRoute(
        container = container,
        family = "FINANCIAL_ASSET",
        stores = listOf(
            LegacyStore.BANK_ACCOUNT,
            LegacyStore.INSURANCE_POLICY,
        ),
        platformConfiguration = platformConfiguration.value,
        onOpenReview = AssetHealthNavigation27(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
    )
}
