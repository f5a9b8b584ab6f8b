/*
 * Persists bearer tokens per session kind as sealed strings: save encodes the tokens with the
 * codec, seals them under an AAD naming the kind, and writes the hex "v1.nonce.ciphertext" form
 * under a per-kind key, while read reverses each step. An entry that fails to parse, open or
 * decode is deleted, and storage failures surface as IllegalStateException.
 */
package com.melredor.android.core.session

import com.melredor.android.core.security.SealedSessionSecret
import com.melredor.android.core.security.SessionSecretBox
import java.util.Locale

class PersistentSessionStore(
    private val keyValueStore: SessionKeyValueStore,
    private val secretBox: SessionSecretBox,
    private val codec: SessionTokenCodec = SessionTokenCodec(),
) : SessionStore {
    /**
     * Each failed step returns null after deleting the entry, so a bad value is returned at most
     * once; if that delete fails, removeOrThrow throws instead.
     */
    override fun read(kind: SessionKind): StoredBearerTokens? {
        val key = storageKey(kind)
        val raw = keyValueStore.read(key) ?: return null
        val sealed = raw.toSealedSecretOrNull() ?: return null.also { removeOrThrow(key) }
        val plaintext = secretBox.open(
            sealedSecret = sealed,
            aad = aadFor(kind),
        ) ?: return null.also { removeOrThrow(key) }
        return codec.decode(plaintext) ?: null.also { removeOrThrow(key) }
    }

    /**
     * Any path that returns gives true; a seal failure and a false write both throw
     * IllegalStateException, and the seal failure keeps its cause.
     */
    override fun save(kind: SessionKind, tokens: StoredBearerTokens): Boolean {
        val sealed: SealedSessionSecret = runCatching {
            secretBox.seal(
                plaintext = codec.encode(tokens),
                aad = aadFor(kind),
            )
        }.getOrElse {
            throw IllegalStateException("Unable to seal MelreDor session", it)
        }
        check(keyValueStore.write(storageKey(kind), sealed.serialized())) {
            "Unable to store MelreDor session"
        }
        return true
    }

    override fun clear(kind: SessionKind) {
        removeOrThrow(storageKey(kind))
    }

    override fun clearAll() {
        // filterNot calls remove for every kind, so one failed removal does not stop the rest, and
        // the check then names each failed key.
        val failedKeys = SessionKind.entries
            .map(::storageKey)
            .filterNot(keyValueStore::remove)
        check(failedKeys.isEmpty()) {
            "Unable to clear MelreDor sessions: ${failedKeys.joinToString()}"
        }
    }

    private fun removeOrThrow(key: String) {
        check(keyValueStore.remove(key)) { "Unable to clear MelreDor session" }
    }

    companion object {
        /**
         * Owner maps to "melredor.session.owner.v1"; Locale.US keeps lowercasing independent of
         * device locale. Changing this orphans stored sessions.
         */
        fun storageKey(kind: SessionKind): String =
            "melredor.session.${kind.name.lowercase(Locale.US)}.v1"

        /**
         * Owner gives "melredor.session.v1.owner"; changing it makes existing entries fail to open.
         */
        fun aadFor(kind: SessionKind): ByteArray =
            "melredor.session.v1.${kind.name.lowercase(Locale.US)}".toByteArray(Charsets.UTF_8)
    }
}

/** Seals each persisted string value with an AAD bound to its key; unreadable entries are removed on read. */
class SealedSessionKeyValueStore(
    private val delegate: SessionKeyValueStore,
    private val secretBox: SessionSecretBox,
) : SessionKeyValueStore {
    override fun read(key: String): String? {
        val stored = delegate.read(key) ?: return null
        val sealed = stored.toSealedSecretOrNull()
        val plaintext = sealed?.let { secretBox.open(it, toAad(key)) }
        return if (plaintext == null) {
            // Unlike PersistentSessionStore.read, the removal result is ignored, so a failed
            // delete still returns null.
            delegate.remove(key)
            null
        } else {
            String(plaintext, Charsets.UTF_8)
        }
    }

    /**
     * Seal failures become false rather than an exception.
     */
    override fun write(key: String, value: String): Boolean {
        val sealed = runCatching {
            secretBox.seal(value.toByteArray(Charsets.UTF_8), toAad(key))
        }.getOrNull() ?: return false
        return delegate.write(key, sealed.serialized())
    }

    override fun remove(key: String): Boolean = delegate.remove(key)

    private fun toAad(key: String): ByteArray = "melredor.kv.v1.$key".toByteArray(Charsets.UTF_8)
}

/**
 * Lowercase hex contains no dots, so the parser below can split on '.' and expect exactly three
 * parts.
 */
private fun SealedSessionSecret.serialized(): String =
    "v1.${nonce.toHex()}.${ciphertext.toHex()}"

private fun String.toSealedSecretOrNull(): SealedSessionSecret? {
    val parts = split('.')
    // For example "v1.0aff.12" yields nonce 0A FF and ciphertext 12; any other prefix or part
    // count counts as unreadable.
    if (parts.size != 3 || parts[0] != "v1") return null
    val nonce = parts[1].hexToBytesOrNull() ?: return null
    val ciphertext = parts[2].hexToBytesOrNull() ?: return null
    return SealedSessionSecret(nonce, ciphertext)
}

/**
 * Masking with 0xFF makes byte -1 print "ff" rather than "ffffffff".
 */
private fun ByteArray.toHex(): String = joinToString(separator = "") { byte ->
    "%02x".format(byte.toInt() and 0xFF)
}

/**
 * Odd lengths and non-hex characters return null first, so chunked(2) sees only full pairs; "0A"
 * and "0a" both give 10.
 */
private fun String.hexToBytesOrNull(): ByteArray? {
    if (length % 2 != 0) return null
    if (any { it.digitToIntOrNull(radix = 16) == null }) return null
    return chunked(2).map { hexByte -> hexByte.toInt(radix = 16).toByte() }.toByteArray()
}
