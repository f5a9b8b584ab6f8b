package com.melredor.android.core.session

import com.melredor.android.core.security.SealedSessionSecret
import com.melredor.android.core.security.SessionSecretBox
import java.util.Locale

class PersistentSessionStore(
    private val keyValueStore: SessionKeyValueStore,
    private val secretBox: SessionSecretBox,
    private val codec: SessionTokenCodec = SessionTokenCodec(),
) : SessionStore {
    override fun read(kind: SessionKind): StoredBearerTokens? {
        val key = storageKey(kind)
        val raw = keyValueStore.read(key) ?: return null
        // Unparseable, unopenable or undecodable entries are deleted and read as null; a failed
        // delete throws.
        val sealed = raw.toSealedSecretOrNull() ?: return null.also { removeOrThrow(key) }
        // Kind-specific associated data ties each sealed value to the kind it was saved under.
        val plaintext = secretBox.open(
            sealed = sealed,
            associatedData = aadFor(kind),
        ) ?: return null.also { removeOrThrow(key) }
        return codec.decode(plaintext) ?: null.also { removeOrThrow(key) }
    }

    override fun save(kind: SessionKind, tokens: StoredBearerTokens): Boolean {
        val sealed: SealedSessionSecret = runCatching {
            secretBox.seal(
                plaintext = codec.encode(tokens),
                associatedData = aadFor(kind),
            )
        }.getOrElse {
            throw IllegalStateException("Unable to seal MelreDor session", it)
        }
        // A false write becomes an exception, so save never returns false.
        check(keyValueStore.write(storageKey(kind), sealed.serialized())) {
            "Unable to store MelreDor session"
        }
        return true
    }

    override fun clear(kind: SessionKind) {
        removeOrThrow(storageKey(kind))
    }

    override fun clearAll() {
        // Attempts every kind before failing, then names each key that could not be removed.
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
