/*
 * Screen state for the device list: loading, loaded devices, or an error message.
 */
package com.melredor.android.feature.devicetrust

sealed interface DeviceTrustState {
    object Loading : DeviceTrustState
    data class Content(val devices: List<DeviceTrustDto>) : DeviceTrustState
    data class Error(val message: String) : DeviceTrustState
}
