/*
 * Lists one card per device in the column, followed by a blue note. All cards read one shared
 * loading flag that disables them together, and revoking only stores the chosen device in
 * confirmRevoke.
 */
package com.melredor.android.ui.devices

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.DevicesListContent(
    devices: List<DeviceResponse>,
    thisDeviceId: String?,
    loading: MutableState<Boolean>,
    confirmRevoke: MutableState<DeviceResponse?>,
) {
    // A null thisDeviceId marks no card as this device; each revoke lambda is remembered per
    // device.
    devices.forEach { device ->
        DeviceCard(
            device = device,
            enabled = !loading.value,
            isThisDevice = thisDeviceId != null && device.deviceId == thisDeviceId,
            onRevoke = remember(device) { { confirmRevoke.value = device } },
        )
    }

    // The note is drawn after the cards, even when the device list is empty.
    MelreDorNote(
        title = stringResource(R.string.devices_note_title),
        body = stringResource(R.string.devices_note_body),
        tone = MelreDorTone.Blue,
    )
}
