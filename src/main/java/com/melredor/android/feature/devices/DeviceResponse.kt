/*
 * One device-list entry; optional fields default to null, and current to false.
 */
package com.melredor.android.feature.devices

data class DeviceResponse(
    val deviceId: String,
    val deviceName: String? = null,
    val status: String,
    val createdAt: String? = null,
    val lastLoginAt: String? = null,
    val current: Boolean = false,
)
