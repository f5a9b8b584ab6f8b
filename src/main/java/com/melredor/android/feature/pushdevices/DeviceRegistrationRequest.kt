/*
 * Request body for registering a device: token and deviceId are required, and every other field
 * defaults to null, which Moshi omits from the JSON by default.
 */
package com.melredor.android.feature.pushdevices

data class DeviceRegistrationRequest(
    val token: String,
    val deviceId: String,
    val platform: String? = null,
    val appVersion: String? = null,
    val osVersion: String? = null,
    val manufacturer: String? = null,
    val model: String? = null,
    val timezone: String? = null,
    val country: String? = null,
    val language: String? = null,
    val notificationEnabled: Boolean? = null,
)
