/*
 * Each action runs synchronously and publishes every change through emit. load passes through
 * Loading before Content or Error. revoke and revokeOtherDevices map failures to Error and hand
 * success to load.
 */
package com.melredor.android.feature.devices

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OperationResponse

/**
 * Pure, synchronous driver for the devices screen. The actual calls are injected. Every
 * successful mutation re-loads the list.
 */
class DevicesViewModel(
    private val listDevices: () -> ApiResult<List<DeviceResponse>>,
    private val revokeCall: (deviceId: String) -> ApiResult<OperationResponse>,
    private val signOutOthersCall: () -> ApiResult<OperationResponse> = {
        ApiResult.Failure("Couldn't sign out your other devices. Please try again.")
    },
    private val onStateChange: (DevicesState) -> Unit = {},
) {
    // Starts as Loading before any call; only emit changes it.
    var state: DevicesState = DevicesState.Loading
        private set

    fun load() {
        emit(DevicesState.Loading)
        when (val result = listDevices()) {
            is ApiResult.Success -> emit(DevicesState.Content(result.value))
            is ApiResult.Failure -> emit(DevicesState.Error(result.message))
        }
    }

    /** Revoke, then reload the list. */
    fun revoke(deviceId: String) {
        // No Loading is emitted first, so the current list stays shown during the call.
        when (val result = revokeCall(deviceId)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(DevicesState.Error(result.message))
        }
    }

    /** Revoke all other devices, then reload. */
    fun revokeOtherDevices() {
        emit(DevicesState.Loading)
        when (val result = signOutOthersCall()) {
            is ApiResult.Success -> {
                // A transport success can still carry success=false, which shows the fixed error
                // text instead of reloading.
                if (result.value.success) load()
                else emit(DevicesState.Error("Couldn't sign out your other devices. Please try again."))
            }
            is ApiResult.Failure -> emit(DevicesState.Error(result.message))
        }
    }

    // Assigns state before the callback, so a listener reading state sees the new value.
    private fun emit(next: DevicesState) {
        state = next
        onStateChange(next)
    }
}
