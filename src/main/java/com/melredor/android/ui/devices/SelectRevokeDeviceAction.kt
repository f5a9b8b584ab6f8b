/*
 * Opens the revoke prompt for one device by storing it in shared state, which the dismiss and
 * revoke actions clear.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devices.DeviceResponse

private class SelectRevokeDeviceAction(
    private val device: DeviceResponse,
    private val confirmRevoke: MutableState<DeviceResponse?>,
) : () -> Unit {
    override fun invoke() {
        confirmRevoke.value = device
    }
}
