/*
 * Bundles a device key's algorithm with its encoded public key text and SHA-256 fingerprint text.
 */
package com.melredor.android.core.device

data class EncodedDevicePublicKey(
    val algorithm: DeviceKeyAlgorithm,
    val x509SubjectPublicKeyInfoB64: String,
    val sha256Fingerprint: String,
)
