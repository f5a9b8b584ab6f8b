/*
 * Shows the legacy family screen for physical assets, backed only by the property asset store. Its
 * review action uses single-top navigation to asset-health.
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
internal fun PhysicalAssetRoute(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
) {
    // The screen gets a value read from the state, which subscribes this route to configuration
    // changes.
    LegacyFamilyRoute(
        container = container,
        family = "PHYSICAL_ASSET",
        stores = listOf(LegacyStore.PROPERTY_ASSET),
        platformConfiguration = platformConfiguration.value,
        onOpenReview = AssetHealthNavigation30(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
    )
}
