package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.crypto.ClientBase64
import com.melredor.android.core.crypto.KeyEnvelope
import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.session.SessionKeyValueStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

// Local recovery phrase store.
//
// Stores a salted SHA-256 verifier of the normalized recovery phrase AND a DEK
// envelope created from that phrase with [VaultKeyEnvelope], so the phrase can
// be checked and the envelope read back without a server.
class RecoveryPhraseLocalStore(
    private val store: SessionKeyValueStore,
    private val random: SecureRandom = SecureRandom(),
) {
    private companion object {
        const val SALT_BYTES = 16
        const val KEY_HASH = "recovery_phrase_hash_v1"
        const val KEY_ENVELOPE = "recovery_phrase_envelope_v1"
    }

    private val b64 = Base64.getEncoder().withoutPadding()

    // Enrolls the phrase: stores the salted SHA-256 verifier AND a DEK envelope
    // created from the phrase.
    fun enroll(normalizedPhrase: String, dek: ByteArray) {
        // Fresh salt on each enroll, so re-enrolling the same phrase stores a different value.
        val salt = ByteArray(SALT_BYTES).also { random.nextBytes(it) }
        val verifier = hash(salt, normalizedPhrase)
        // Stored as "salt:verifier". The Base64 alphabet has no colon, so verifyOffline's split is
        // unambiguous. A 16-byte salt encodes to 22 characters and the 32-byte digest to 43.
        val value = "${b64.encodeToString(salt)}:${b64.encodeToString(verifier)}"
        store.write(KEY_HASH, value)

        val envelope = VaultKeyEnvelope.createEnvelope(dek, normalizedPhrase, random)
        store.write(KEY_ENVELOPE, VaultKeyEnvelope.serialize(envelope))
    }

    fun verifyOffline(normalizedPhrase: String): Boolean {
        val stored = store.read(KEY_HASH) ?: return false
        // A missing, malformed or undecodable entry counts as a failed check instead of throwing.
        val parts = stored.split(":", limit = 2).takeIf { it.size == 2 } ?: return false
        val salt = runCatching { ClientBase64.decode(parts[0]) }.getOrNull() ?: return false
        val expected = runCatching { ClientBase64.decode(parts[1]) }.getOrNull() ?: return false
        val actual = hash(salt, normalizedPhrase)
        // Constant-time comparison, so timing does not reveal how many leading bytes match.
        return MessageDigest.isEqual(expected, actual)
    }

    // The recovery envelope written at enroll, or null when none is stored or it can't be parsed.
    fun recoveryEnvelope(): KeyEnvelope? {
        val raw = store.read(KEY_ENVELOPE) ?: return null
        return runCatching { VaultKeyEnvelope.parse(raw) }.getOrNull()
    }

    /**
     * Only the verifier key is checked; an envelope alone does not count as enrolled.
     */
    fun isEnrolled(): Boolean = store.read(KEY_HASH) != null

    fun clear() {
        store.remove(KEY_HASH)
        store.remove(KEY_ENVELOPE)
    }

    private fun hash(salt: ByteArray, normalizedPhrase: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        // Salt goes in before the phrase; changing this order invalidates every stored verifier.
        digest.update(salt)
        digest.update(normalizedPhrase.toByteArray(Charsets.UTF_8))
        return digest.digest()
    }
}
