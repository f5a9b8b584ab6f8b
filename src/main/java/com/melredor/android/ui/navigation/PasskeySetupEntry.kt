/*
 * Renders the passkey setup destination: invoke gives PasskeySetupScreen the container's passkey
 * repository and a NavigateDevicesAction, so a request from the screen to open devices reaches the
 * "devices" route.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.melredor.android.app.AppContainer
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.ui.security.PasskeySetupScreen

internal class PasskeySetupEntry(
    private val container: AppContainer,
    private val platformConfigurationDelegate: MutableState<PlatformConfiguration>,
    private val navController: NavHostController,
) : @Composable ((NavBackStackEntry) -> Unit) {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The configuration state and controller stored by this entry are passed straight into the
        // new action; the entry keeps no other state.
        PasskeySetupScreen(
            repository = container.passkeyRepository,
            onOpenDevices = NavigateDevicesAction(platformConfigurationDelegate, navController),
        )
    }
}
