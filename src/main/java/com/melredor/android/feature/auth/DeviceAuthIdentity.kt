package com.melredor.android.feature.auth

/** Device identity: fingerprint and Base64-encoded public key. */
data class DeviceAuthIdentity(
    val fingerprint: String,
    val publicKeyB64: String,
)
