/*
 * Confirms revoking one device. It closes the prompt, then revokes that device's id on the IO
 * dispatcher within the given scope.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.feature.devices.DevicesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class RevokeDeviceAction(
    private val device: DeviceResponse,
    private val scope: CoroutineScope,
    private val confirmRevoke: MutableState<DeviceResponse?>,
    private val viewModel: DevicesViewModel,
) : () -> Unit {
    override fun invoke() {
        // The coroutine captures only this id, not the whole device.
        val id = device.deviceId
        // The prompt closes at once, before the revoke starts or finishes.
        confirmRevoke.value = null
        scope.launch { withContext(Dispatchers.IO) { viewModel.revoke(id) } }
    }
}
