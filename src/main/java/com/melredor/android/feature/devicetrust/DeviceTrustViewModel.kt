package com.melredor.android.feature.devicetrust

import com.melredor.android.core.network.ApiResult

/**
 * Calls run on the caller's thread. Each state change goes through emit, so state and
 * onStateChange always agree.
 */
class DeviceTrustViewModel internal constructor(
    private val listCall: () -> ApiResult<List<DeviceTrustDto>>,
    private val verifyCall: (String) -> ApiResult<DeviceTrustDto>,
    private val revokeCall: (String) -> ApiResult<DeviceTrustDto>,
    /** This phone, so it can never revoke itself. */
    val currentDeviceId: String? = null,
    private val onStateChange: (DeviceTrustState) -> Unit = {},
) {
    var state: DeviceTrustState = DeviceTrustState.Loading
        private set

    fun load() {
        // Loading is emitted before listCall runs, so an observer sees it even if the call fails.
        emit(DeviceTrustState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success -> emit(DeviceTrustState.Content(result.value))
            is ApiResult.Failure -> emit(DeviceTrustState.Error(result.message))
        }
    }

    /** The row is replaced with the server's copy only on success. */
    fun verify(deviceId: String) = mutate(deviceId, verifyCall)

    fun revoke(deviceId: String) {
        // A phone must never be given the power to revoke itself.
        if (!canRevoke(deviceId)) return
        mutate(deviceId, revokeCall)
    }

    /** Only when this device is known; a device may revoke any sibling, but never itself. */
    fun canRevoke(deviceId: String): Boolean =
        currentDeviceId != null && deviceId != currentDeviceId

    // Only the row with a matching deviceId is replaced; an unknown id leaves every row as is. If
    // state is not Content, the list starts empty and the returned device is not shown.
    private fun mutate(deviceId: String, call: (String) -> ApiResult<DeviceTrustDto>) {
        when (val result = call(deviceId)) {
            is ApiResult.Success -> {
                val current = (state as? DeviceTrustState.Content)?.devices ?: emptyList()
                val updated = current.map {
                    if (it.deviceId == deviceId) result.value else it
                }
                emit(DeviceTrustState.Content(updated))
            }
            is ApiResult.Failure -> emit(DeviceTrustState.Error(result.message))
        }
    }

    // State is set before the callback, so a listener reading state sees the new value.
    private fun emit(next: DeviceTrustState) {
        state = next
        onStateChange(next)
    }
}
