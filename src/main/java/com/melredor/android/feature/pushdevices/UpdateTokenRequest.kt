/*
 * Pairs a device id with the new token that updateToken sends.
 */
package com.melredor.android.feature.pushdevices

data class UpdateTokenRequest(val deviceId: String, val token: String)
