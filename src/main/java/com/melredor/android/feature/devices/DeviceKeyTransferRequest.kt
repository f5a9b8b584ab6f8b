/*
 * Body that create serializes to JSON to start a key transfer.
 */
package com.melredor.android.feature.devices

data class DeviceKeyTransferRequest(
    val targetDeviceId: String,
    val payload: String,
    val expiresInHours: Int? = null,
)
