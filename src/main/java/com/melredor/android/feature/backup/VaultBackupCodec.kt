package com.melredor.android.feature.backup

import com.melredor.android.core.crypto.VaultCrypto
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.security.MessageDigest

/**
 * Seals and opens E2E vault backups.
 *
 *  * **Byte format:** `blob` = `VaultCrypto.encrypt(json(payload), dek)`.
 *  * **Checksum:** `sha256Hex(blob)` over the exact stored `blob` string — the tamper signal checked
 *    BEFORE any decrypt, so a corrupted/tampered backup is blocked.
 *  * **DEK:** passed in only to [seal] / [open]; this codec never persists it.
 */
@Suppress("TooManyFunctions")
object VaultBackupCodec {
    /** Reason given when a backup fails the integrity or decrypt check — the restore is blocked. */
    const val TAMPER_MESSAGE = "Backup is corrupt or tampered — restore blocked, your vault is unchanged"

    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
    private val payloadAdapter: JsonAdapter<BackupPayload> = moshi.adapter(BackupPayload::class.java)

    /** What [seal] hands back: the encrypted blob, its checksum and its UTF-8 size. */
    data class Sealed(val blob: String, val checksum: String, val sizeBytes: Long)

    /** Result of [open]: either the decrypted payload, or a blocked restore with a user-facing reason. */
    sealed interface Opened {
        data class Restored(val payload: BackupPayload) : Opened
        data class Blocked(val reason: String) : Opened
    }

    /**
     * Serialize [payload] to JSON and encrypt it with [dek] into an opaque blob, then checksum + size it.
     */
    fun seal(payload: BackupPayload, dek: ByteArray): Sealed {
        val json = payloadAdapter.toJson(payload)
        val blob = VaultCrypto.encrypt(json, dek)
        // The size counts UTF-8 bytes, not string characters.
        return Sealed(blob, checksum(blob), blob.toByteArray(Charsets.UTF_8).size.toLong())
    }

    /**
     * Verify then decrypt a downloaded [blob] against [expectedChecksum]. The SHA-256 check runs FIRST;
     * only a matching blob is decrypted. Any failure — checksum mismatch, decrypt failure, malformed
     * JSON, or an inconsistent payload — returns [Opened.Blocked], never a partial payload.
     */
    fun open(blob: String, expectedChecksum: String, dek: ByteArray): Opened {
        // The hash is checked before any decrypt, so a tampered blob never reaches the cipher.
        // Case is ignored because this codec emits lowercase hex, but a stored uppercase checksum
        // still matches.
        if (!checksum(blob).equals(expectedChecksum, ignoreCase = true)) {
            return Opened.Blocked(TAMPER_MESSAGE)
        }
        // Any decrypt exception, including one from a wrong DEK, exits open with the same tamper
        // message.
        val json = runCatching { VaultCrypto.decrypt(blob, dek) }
            .getOrElse { return Opened.Blocked(TAMPER_MESSAGE) }
        // A JSON literal null parses to null rather than throwing, so both a null result and a
        // parse exception block the restore.
        val payload = runCatching { payloadAdapter.fromJson(json) }
            .getOrNull() ?: return Opened.Blocked(TAMPER_MESSAGE)
        if (!payload.countsConsistent) return Opened.Blocked(TAMPER_MESSAGE)
        return Opened.Restored(payload)
    }

    /** Lowercase hex SHA-256 of [blob] (UTF-8) — the tamper-check value. */
    fun checksum(blob: String): String {
        // SHA-256 gives 32 bytes, so the result is always 64 hex characters.
        val digest = MessageDigest.getInstance("SHA-256").digest(blob.toByteArray(Charsets.UTF_8))
        val hex = "0123456789abcdef"
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Kotlin bytes are signed, so mask to 0..255 before splitting into nibbles; byte -1
            // becomes 255, written "ff".
            val v = b.toInt() and 0xFF
            sb.append(hex[v ushr 4]).append(hex[v and 0x0F])
        }
        return sb.toString()
    }
}
