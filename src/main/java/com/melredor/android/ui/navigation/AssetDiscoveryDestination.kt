/*
 * Compose destination for the asset discovery route: it ignores its back-stack entry and renders
 * AssetDiscoveryScreen with the container's assets repository and the current platform
 * configuration.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.assets.AssetDiscoveryScreen

internal class AssetDiscoveryDestination(
    private val container: AppContainer,
    private val platformConfigurationState: MutableState<PlatformConfiguration>,
) {
    @Composable
    operator fun invoke(@Suppress("UNUSED_PARAMETER") route: NavBackStackEntry) {
        // Reading .value during composition makes this destination recompose whenever the shared
        // configuration state is replaced.
        AssetDiscoveryScreen(container.assetsRepository, platformConfigurationState.value)
    }
}
