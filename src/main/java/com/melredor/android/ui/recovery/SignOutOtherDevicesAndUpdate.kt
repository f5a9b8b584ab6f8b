/*
 * Signs out other devices off the main thread, then updates state: success marks each non-current
 * listed device revoked and shows the given message, failure shows the error message.
 */
package com.melredor.android.ui.recovery

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.feature.devices.DevicesRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun signOutOtherDevicesAndUpdate(
  signedOutOthers: String,
  devicesRepository: DevicesRepository,
  devices: MutableState<List<DeviceResponse>>,
  revoked: SnapshotStateList<String>,
  status: MutableState<String?>,
  busy: MutableState<Boolean>,
) {
  try {
    // Only the repository call runs on Dispatchers.IO, and the state writes below run back in the
    // caller's context.
    when (val result = withContext(Dispatchers.IO) { signOutOthers(devicesRepository) }) {
      is ApiResult.Success -> {
        devices.value
          .filterNot { device -> device.current }
          .forEach { device -> revoked.add(device.deviceId) }
        status.value = signedOutOthers
      }
      is ApiResult.Failure -> status.value = result.message
    }
  } finally {
    // Clears busy even if the call throws or the coroutine is cancelled.
    busy.value = false
  }
}
