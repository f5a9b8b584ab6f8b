/*
 * A no-argument callback that, each time it is invoked, starts a coroutine in the given scope
 * asking the view model to revoke the captured device by id, and returns without waiting for it.
 */
package com.melredor.android.ui.devicetrust

import com.melredor.android.feature.devicetrust.DeviceTrustDto
import com.melredor.android.feature.devicetrust.DeviceTrustViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class RevokeDeviceAction(
    private val scope: CoroutineScope,
    private val viewModel: DeviceTrustViewModel,
    private val device: DeviceTrustDto,
) : () -> Unit {
    override fun invoke() {
        launchRevoke()
    }

    private fun launchRevoke() {
        // The revoke call runs on the IO dispatcher; the Job from launch is dropped, so only
        // cancelling the scope stops it.
        scope.launch { withContext(Dispatchers.IO) { viewModel.revoke(device.deviceId) } }
    }
}
