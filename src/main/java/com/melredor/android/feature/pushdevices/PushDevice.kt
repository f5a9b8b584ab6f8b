/*
 * Device record decoded from the register and list responses, with every field nullable or
 * defaulted so that missing JSON keys still decode; the timestamps stay unparsed strings.
 */
package com.melredor.android.feature.pushdevices

data class PushDevice(
    val id: Long? = null,
    val deviceId: String? = null,
    val platform: String? = null,
    val appVersion: String? = null,
    val osVersion: String? = null,
    val manufacturer: String? = null,
    val model: String? = null,
    val timezone: String? = null,
    val country: String? = null,
    val language: String? = null,
    val notificationEnabled: Boolean = false,
    val active: Boolean = false,
    val lastSeenAt: String? = null,
    val createdAt: String? = null,
)
