/*
 * Enumerates the cryptographic schemes a fixture requirement may declare, including legacy
 * read-only and transport-only variants.
 */
package com.melredor.android.core.security.crypto

enum class CryptoFixturePrimitive {
    XChaCha20Poly1305,
    ScryptNfkcSha256,
    HkdfSha256,
    HmacSha256,
    Sha256PlaintextChecksum,
    Aes256GcmLegacyReadOnly,
    Aes256CtrHmacSha256LegacyReadOnly,
    EcdhEsHkdfSha256Aes256Gcm,
    RsaOaep256Aes256Gcm,
    ShamirSecretShareTransportOnly
}
