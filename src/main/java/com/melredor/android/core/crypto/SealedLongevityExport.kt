/*
 * Holds one sealed export: encoded salt, IV and ciphertext, the crypto parameters, and metadata
 * kept unencrypted.
 */
package com.melredor.android.core.crypto

data class SealedLongevityExport(
    val schema: String,
    val algorithm: String,
    val kdf: String,
    val iterations: Int,
    val tagBits: Int,
    val salt: String,
    val iv: String,
    val ciphertext: String,
    val itemCount: Int,
    val planCode: String,
    val generatedAt: String,
)
