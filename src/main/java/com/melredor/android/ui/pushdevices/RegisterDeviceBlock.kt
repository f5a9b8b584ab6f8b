/*
 * Builds a suspend block that reads the four field states when it runs and sends a
 * DeviceRegistrationRequest to viewModel.registerDevice.
 */
package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.DeviceRegistrationRequest
import com.melredor.android.feature.pushdevices.PushDevicesViewModel

/**
 * Every value is trimmed, and a platform or model that is blank after trimming gets a default:
 * platform "  " becomes "android" and model "" becomes null, while a blank token or deviceId is
 * passed on as an empty string.
 */
internal fun registerDeviceBlock(
    viewModel: PushDevicesViewModel,
    tokenState: MutableState<String>,
    deviceIdState: MutableState<String>,
    platformState: MutableState<String>,
    modelState: MutableState<String>,
): suspend () -> Unit = {
    viewModel.registerDevice(
        DeviceRegistrationRequest(
            token = tokenState.value.trim(),
            deviceId = deviceIdState.value.trim(),
            platform = platformState.value.trim().ifBlank { "android" },
            model = modelState.value.trim().ifBlank { null },
        ),
    )
}
