/*
 * Confirms a device rename. It clears the shared rename pair, saves the current draft text as the
 * name of the given device, and then reloads the view model.
 */
package com.melredor.android.ui.devicetrust

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devicetrust.DeviceTrustRepository
import com.melredor.android.feature.devicetrust.DeviceTrustViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class RenameDeviceClick(
    private val scope: CoroutineScope,
    private val renamingState: MutableState<Pair<String, String>?>,
    private val repository: DeviceTrustRepository,
    private val deviceId: String,
    private val viewModel: DeviceTrustViewModel,
    private val draftState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        renamingState.value = null
        // The draft is read when the IO block runs, not at click time. Load runs after rename, so
        // the reloaded list shows the new name.
        scope.launch { withContext(Dispatchers.IO) { repository.rename(deviceId, draftState.value); viewModel.load() } }
    }
}
