/*
 * Key transfer returned by the repository calls; only id is required, and every other field
 * defaults to null.
 */
package com.melredor.android.feature.devices

data class DeviceKeyTransferResponse(
    val id: String,
    val targetDeviceId: String? = null,
    val sourceDeviceId: String? = null,
    val payload: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val expiresAt: String? = null,
)
