/*
 * Holds a nonce string and its lifetime in seconds, each defaulting to null.
 */
package com.melredor.android.feature.devicetrust

data class DeviceAttestationNonceDto(
    val nonce: String? = null,
    val expiresInSeconds: Long? = null,
)
