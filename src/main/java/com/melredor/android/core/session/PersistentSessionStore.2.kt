package com.melredor.android.core.session

import com.melredor.android.core.security.SealedSessionSecret
import com.melredor.android.core.security.SessionSecretBox

/** Seals each persisted string value with an AAD bound to its key; unreadable entries are removed on read. */
class SealedSessionKeyValueStore(
    private val delegate: SessionKeyValueStore,
    private val secretBox: SessionSecretBox,
) : SessionKeyValueStore {
    override fun read(key: String): String? {
        val stored = delegate.read(key) ?: return null
        val sealed = stored.toSealedSecretOrNull()
        // The key is bound into the AAD, so a value copied under a different key fails to open and
        // is handled as unreadable.
        val plaintext = sealed?.let { secretBox.open(it, toAad(key)) }
        return if (plaintext == null) {
            // An entry that fails to parse or open is deleted, so later reads skip it and the
            // caller just sees no value.
            delegate.remove(key)
            null
        } else {
            String(plaintext, Charsets.UTF_8)
        }
    }

    override fun write(key: String, value: String): Boolean {
        // A seal failure becomes a false return instead of an exception.
        val sealed = runCatching {
            secretBox.seal(value.toByteArray(Charsets.UTF_8), toAad(key))
        }.getOrNull() ?: return false
        return delegate.write(key, sealed.serialized())
    }

    override fun remove(key: String): Boolean = delegate.remove(key)

    private fun toAad(key: String): ByteArray = "melredor.kv.v1.$key".toByteArray(Charsets.UTF_8)
}

/**
 * Format is "v1.<nonce hex>.<ciphertext hex>". Hex has no dots, so splitting on '.' gives exactly
 * three parts.
 */
private fun SealedSessionSecret.serialized(): String =
    "v1.${nonce.toHex()}.${ciphertext.toHex()}"

private fun String.toSealedSecretOrNull(): SealedSessionSecret? {
    val parts = split('.')
    if (parts.size != 3 || parts[0] != "v1") return null
    val nonce = parts[1].hexToBytesOrNull() ?: return null
    val ciphertext = parts[2].hexToBytesOrNull() ?: return null
    return SealedSessionSecret(nonce, ciphertext)
}

private fun ByteArray.toHex(): String = joinToString(separator = "") { byte ->
    "%02x".format(byte.toInt() and 0xFF)
}

private fun String.hexToBytesOrNull(): ByteArray? {
    if (length % 2 != 0) return null
    // Every character is validated first so toInt cannot throw. For example, "0aff" gives bytes
    // 0x0a and 0xff.
    if (any { it.digitToIntOrNull(radix = 16) == null }) return null
    return chunked(2).map { hexByte -> hexByte.toInt(radix = 16).toByte() }.toByteArray()
}
