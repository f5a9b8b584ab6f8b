/*
 * Runs a push-device screen through injected call functions. load fetches the device list. Each
 * other action sends its request. On success it emits a Message and then reloads, and on failure
 * it emits an Error and does not reload. Every change goes through emit, which stores the state
 * and notifies onStateChange, so a successful action shows Message, then Loading, then Content or
 * Error.
 */
package com.melredor.android.feature.pushdevices

import com.melredor.android.core.network.ApiResult

class PushDevicesViewModel(
    private val listDevices: () -> ApiResult<List<PushDevice>>,
    private val registerTokenCall: (PushTokenRequest) -> ApiResult<String>,
    private val registerDeviceCall: (DeviceRegistrationRequest) -> ApiResult<PushDevice>,
    private val updateTokenCall: (UpdateTokenRequest) -> ApiResult<String>,
    private val revokeDeviceCall: (String) -> ApiResult<String>,
    private val logoutDeviceCall: (String) -> ApiResult<String>,
    private val onStateChange: (PushDevicesState) -> Unit = {},
) {
    // Starts as Loading before any call. Only emit writes it, so it always equals the last state
    // passed to onStateChange.
    var state: PushDevicesState = PushDevicesState.Loading
        private set

    fun load() {
        emit(PushDevicesState.Loading)
        when (val result = listDevices()) {
            is ApiResult.Success -> emit(PushDevicesState.Content(result.value))
            is ApiResult.Failure -> emit(PushDevicesState.Error(result.message))
        }
    }

    fun registerToken(token: String, platform: String) {
        // A blank or whitespace-only platform falls back to android. For example, registerToken("
        // abc ", " ") sends token abc with platform android.
        when (val result = registerTokenCall(PushTokenRequest(token = token.trim(), platform = platform.trim().ifBlank { "android" }))) {
            is ApiResult.Success -> { emit(PushDevicesState.Message("Push token registered")); load() }
            is ApiResult.Failure -> emit(PushDevicesState.Error(result.message))
        }
    }

    // The request goes through exactly as given, with no trimming, unlike the other actions.
    fun registerDevice(request: DeviceRegistrationRequest) {
        when (val result = registerDeviceCall(request)) {
            is ApiResult.Success -> { emit(PushDevicesState.Message("Device registered")); load() }
            is ApiResult.Failure -> emit(PushDevicesState.Error(result.message))
        }
    }

    fun updateToken(deviceId: String, token: String) {
        when (val result = updateTokenCall(UpdateTokenRequest(deviceId = deviceId.trim(), token = token.trim()))) {
            is ApiResult.Success -> { emit(PushDevicesState.Message("Token refreshed")); load() }
            is ApiResult.Failure -> emit(PushDevicesState.Error(result.message))
        }
    }

    fun revoke(deviceId: String) {
        // Only surrounding whitespace is removed, and an id that trims to empty is still sent.
        when (val result = revokeDeviceCall(deviceId.trim())) {
            is ApiResult.Success -> { emit(PushDevicesState.Message("Device revoked")); load() }
            is ApiResult.Failure -> emit(PushDevicesState.Error(result.message))
        }
    }

    fun logout(deviceId: String) {
        when (val result = logoutDeviceCall(deviceId.trim())) {
            is ApiResult.Success -> { emit(PushDevicesState.Message("Device logged out")); load() }
            is ApiResult.Failure -> emit(PushDevicesState.Error(result.message))
        }
    }

    private fun emit(next: PushDevicesState) {
        state = next
        onStateChange(next)
    }
}
