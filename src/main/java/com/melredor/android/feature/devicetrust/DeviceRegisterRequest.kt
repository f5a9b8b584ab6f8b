/*
 * Carries a device's name, platform details, public key, fingerprint and optional attestation
 * token and nonce.
 */
package com.melredor.android.feature.devicetrust

/**
 * Only name, public key and fingerprint must be given; type and OS default to MOBILE and ANDROID.
 */
data class DeviceRegisterRequest(
    val deviceName: String,
    val deviceType: String = "MOBILE",
    val osType: String = "ANDROID",
    val osVersion: String? = null,
    val appVersion: String? = null,
    val devicePublicKey: String,
    val deviceFingerprint: String,
    val attestationToken: String? = null,
    val attestationNonce: String? = null,
)
