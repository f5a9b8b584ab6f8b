/*
 * Callback that closes the revoke-confirmation prompt by clearing the device held in shared state.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devices.DeviceResponse

private class DismissRevokeDeviceAction(
    private val confirmRevoke: MutableState<DeviceResponse?>,
) : () -> Unit {
    override fun invoke() {
        confirmRevoke.value = null
    }
}
