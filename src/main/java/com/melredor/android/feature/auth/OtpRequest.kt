/*
 * Carries an identifier plus a device id and name, both null unless supplied.
 */
package com.melredor.android.feature.auth

data class OtpRequest(
    val identifier: String,
    val deviceId: String? = null,
    val deviceName: String? = null
)
