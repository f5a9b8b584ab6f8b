/*
 * Holds a device id and a status string, both null when not supplied.
 */
package com.melredor.android.feature.devicetrust

data class DeviceRegisterResponseDto(
    val deviceId: String? = null,
    val status: String? = null,
)
