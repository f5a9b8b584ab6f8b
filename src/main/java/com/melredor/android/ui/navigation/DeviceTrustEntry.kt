/*
 * Composes the device trust screen with the container's trust repository and this device's id,
 * which is read again on every composition.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.devicetrust.DeviceTrustScreen

internal class DeviceTrustEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        DeviceTrustScreen(container.deviceTrustRepository, container.thisDeviceId())
    }
}
