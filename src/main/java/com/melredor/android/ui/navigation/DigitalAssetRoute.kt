/*
 * Shows the legacy family screen for digital assets, backed by the credential and crypto-asset
 * stores. Its review action is wired to single-top navigation to the asset-health destination.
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
internal fun DigitalAssetRoute(
    backStackEntry: NavBackStackEntry,
    container: AppContainer,
    platformConfiguration: MutableState<PlatformConfiguration>,
    navController: NavHostController,
) {
    // The screen gets platformConfiguration.value, and reading .value during composition makes
    // this route recompose when the configuration changes; the review callback instead keeps the
    // MutableState itself.
    LegacyFamilyRoute(
        container = container,
        family = "DIGITAL_ASSET",
        stores = listOf(
            LegacyStore.CREDENTIAL,
            LegacyStore.CRYPTO_ASSET,
        ),
        platformConfiguration = platformConfiguration.value,
        onOpenReview = AssetHealthNavigation29(
            platformConfiguration = platformConfiguration,
            navController = navController,
        ),
    )
}
