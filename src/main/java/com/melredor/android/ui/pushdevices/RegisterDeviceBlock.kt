package com.melredor.android.ui.pushdevices

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.pushdevices.DeviceRegistrationRequest
import com.melredor.android.feature.pushdevices.PushDevicesViewModel

/**
 * Every field is trimmed. A blank platform becomes "android" and a blank model becomes null, while
 * an empty token or device id is sent as is. For example, " Pixel 7 " is sent as "Pixel 7".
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
            token = readToken(tokenState).trim(),
            deviceId = readDeviceId(deviceIdState).trim(),
            platform = readPlatform(platformState).trim().ifBlank { "android" },
            deviceModel = readModel(modelState).trim().ifBlank { null },
        ),
    )
}
