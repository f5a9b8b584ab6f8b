/*
 * Abstracts a device signing key: callers read its public key bytes and algorithm names, sign
 * payloads with it, and can clear it.
 */
package com.melredor.android.core.device

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SignatureException

interface DeviceSigningKeyProvider {
    fun publicKeyBytes(): ByteArray
    val signatureAlgorithm: String
    val keyAlgorithm: DeviceKeyAlgorithm

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
    )
    fun sign(payload: ByteArray): ByteArray

    fun clearKey(): Boolean
}
