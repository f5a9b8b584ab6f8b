/*
 * Confirms signing out other devices. It clears the confirmation flag, then runs the view model's
 * revoke of other devices on the IO dispatcher.
 */
package com.melredor.android.ui.devices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devices.DevicesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class SignOutOthersAction(
    private val scope: CoroutineScope,
    private val confirmSignOutOthers: MutableState<Boolean>,
    private val viewModel: DevicesViewModel,
) : () -> Unit {
    override fun invoke() {
        confirmSignOutOthers.value = false
        // launch returns at once, so the callback does not wait for the revoke.
        scope.launch { withContext(Dispatchers.IO) { viewModel.revokeOtherDevices() } }
    }
}
