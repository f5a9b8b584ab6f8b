/*
 * A no-argument callback that, when invoked, writes the captured device's id and name into shared
 * Compose state that other code can observe.
 */
package com.melredor.android.ui.devicetrust

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.devicetrust.DeviceTrustDto

private class RenameDeviceAction(
    private val device: DeviceTrustDto,
    private val renaming: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        applyRename()
    }

    private fun applyRename() {
        // A null device name is stored as an empty string, with the device id as the pair's first
        // element.
        renaming.value = device.deviceId to (device.deviceName.orEmpty())
    }
}
