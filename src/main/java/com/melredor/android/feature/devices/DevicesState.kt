/*
 * Screen state is exactly one of loading, a device list, or error text.
 */
package com.melredor.android.feature.devices

sealed interface DevicesState {
    data class Content(val devices: List<DeviceResponse>) : DevicesState
    data class Error(val message: String) : DevicesState
    object Loading : DevicesState
}
