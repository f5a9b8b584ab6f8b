package com.melredor.android.feature.devices

import java.security.MessageDigest
import java.util.Base64

/**
 * Short-authentication-string helpers for trusted-device pairing.
 *
 * Derives a short fingerprint from a device's public key, given as a Base64
 * X.509 SubjectPublicKeyInfo string, so that the fingerprints shown on two
 * devices can be compared.
 */
object DeviceKeyPairing {

    /**
     * Returns a 24-hex-char (6 groups of 4) fingerprint of a public key
     * given as a Base64 X.509 SubjectPublicKeyInfo string. Returns null if the
     * input is not valid Base64.
     */
    fun fingerprint(publicKeyX509B64: String): String? {
        // No length check happens here, so run isWellFormed first if key size matters.
        val der = decode(publicKeyX509B64) ?: return null
        // SHA-256 over the DER-encoded X.509 public key.
        val digest = MessageDigest.getInstance("SHA-256").digest(der)
        // 12 bytes -> 24 hex chars, grouped in fours.
        return digest.take(12)
            .joinToString("") { "%02X".format(it) }
            .chunked(GROUP_SIZE)
            .joinToString(" ")
    }

    /**
     * True only if [publicKeyX509B64] decodes to between [MIN_SPKI_BYTES] and
     * [MAX_SPKI_BYTES] bytes, inclusive.
     */
    fun isWellFormed(publicKeyX509B64: String): Boolean {
        val der = decode(publicKeyX509B64) ?: return false
        // Only the decoded length is checked; the bytes are never parsed as a key.
        return der.size in MIN_SPKI_BYTES..MAX_SPKI_BYTES
    }

    /**
     * Invalid Base64 returns null instead of throwing, so callers only need a null check.
     */
    private fun decode(value: String): ByteArray? = runCatching {
        // Outer whitespace is trimmed, but the basic decoder rejects inner line breaks, so wrapped
        // Base64 gives null.
        Base64.getDecoder().decode(value.trim())
    }.getOrNull()

    /**
     * Both devices must use the same grouping, or the fingerprints will not look the same.
     */
    private const val GROUP_SIZE = 4

    /** Smallest accepted X.509 SubjectPublicKeyInfo, in bytes. */
    private const val MIN_SPKI_BYTES = 60

    /** Largest accepted X.509 SubjectPublicKeyInfo, in bytes. */
    private const val MAX_SPKI_BYTES = 200

    /** 12 fingerprint bytes -> 24 hex chars = 6 groups of 4. */
    private const val GROUPS = 6
}
