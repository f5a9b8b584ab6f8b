package com.melredor.android.core.recovery

import com.melredor.android.core.crypto.ClientBase64
import com.melredor.android.core.crypto.ShamirSecretSharing
import com.melredor.android.core.crypto.VaultCrypto
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseWordlist
import java.security.MessageDigest
import java.security.SecureRandom
import java.text.Normalizer
import java.util.Base64

/**
 * Crypto for contact-assisted recovery. Nothing here touches the network: the vault key is split
 * into Shamir shares, and each share is sealed under a key derived from its own random phrase.
 *
 * Envelope layout: `LWCS:v1:scrypt:<salt>:<N>:<r>:<p>:<ciphertext>`.
 */
object ContactShareCrypto {

    private const val PREFIX = "LWCS:v1:scrypt"
    /**
     * Resolves to "LWCS:v1:scrypt-phrase".
     */
    const val SCHEME = "$PREFIX-phrase"

    /** Words on recovery phrases, drawn from [RecoveryPhraseWordlist]. */
    const val PHRASE_WORD_COUNT = 12

    private const val SCRYPT_N = 32_768
    private const val SCRYPT_R = 8
    private const val SCRYPT_P = 1
    private const val SALT_BYTES = 16

    private val secureRandom = SecureRandom()

    /** One sealed share plus the phrase that protects it (shown back so it can be noted). */
    data class ArmedShare(val index: Int, val envelope: String, val hash: String, val phrase: String)

    /** The envelope isn't a well-formed `LWCS:v1:scrypt` envelope. */
    class UnrecognisedEnvelopeException :
        Exception("Unrecognised recovery share envelope.")

    /** The phrase does not open this envelope. */
    class WrongPhraseException :
        Exception("That phrase doesn't match this recovery share.")

    // ---- Phrases

    /**
     * Generate a fresh [PHRASE_WORD_COUNT]-word phrase from [RecoveryPhraseWordlist],
     * CSPRNG-driven.
     */
    fun generatePhrase(): String =
        (0 until PHRASE_WORD_COUNT).joinToString(" ") {
            RecoveryPhraseWordlist.WORDS[secureRandom.nextInt(RecoveryPhraseWordlist.WORDS.size)]
        }

    /** Normalise a phrase so what the owner sets and the trustee enters derive the same key. */
    fun normalize(phrase: String): String =
        // NFKC folding before lowercasing, so compatibility forms of the same words fold to one
        // before the key is derived.
        Normalizer.normalize(phrase, Normalizer.Form.NFKC)
            .trim().lowercase()
            .split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .joinToString(" ")

    // ---- Envelope

    /** Derive an intermediate key from the phrase, then wrap the share's (index, y) under it. */
    fun seal(share: ShamirSecretSharing.Share, phrase: String): String {
        // A fresh salt per seal means the same phrase never yields the same key twice.
        val salt = ByteArray(SALT_BYTES).also { secureRandom.nextBytes(it) }
        val saltB64 = b64url(salt)
        val key = VaultCrypto.deriveKek(normalize(phrase), saltB64)
        val inner = VaultCrypto.encrypt("${share.x}:${b64url(share.y)}", key)
        return listOf(PREFIX, saltB64, SCRYPT_N.toString(), SCRYPT_R.toString(), SCRYPT_P.toString(), inner)
            .joinToString(":")
    }

    /**
     * Open a [PREFIX] envelope with the phrase, using the salt stored in the envelope.
     * @throws WrongPhraseException when the phrase is wrong/corrupt.
     * @throws UnrecognisedEnvelopeException when this isn't a `LWCS:v1:scrypt…` envelope.
     */
    fun open(envelope: String, phrase: String): ShamirSecretSharing.Share {
        val parts = envelope.split(":")
        // Ciphertext starts at field 7 and is rejoined because it contains colons itself, so at
        // least 9 fields are needed.
        if (parts.size < 9 || parts.subList(0, 3).joinToString(":") != PREFIX || parts[3].isEmpty()) {
            throw UnrecognisedEnvelopeException()
        }
        // The stored N, r and p fields are not read here; only the phrase and salt reach
        // deriveKek.
        val key = VaultCrypto.deriveKek(normalize(phrase), parts[3])
        val payload = try {
            VaultCrypto.decrypt(parts.subList(7, parts.size).joinToString(":"), key)
        } catch (_: Exception) {
            // Any decrypt failure counts as a wrong phrase, so a corrupted ciphertext reports the
            // same way.
            throw WrongPhraseException()
        }
        // The payload is the "x:base64url(y)" string that seal wrote.
        val sep = payload.indexOf(':')
        // coerceAtLeast keeps substring from throwing when there is no colon (sep == -1).
        val x = payload.substring(0, sep.coerceAtLeast(0)).toIntOrNull()
        // A share index must be at least 1, since x = 0 would be the secret itself.
        if (sep <= 0 || x == null || x < 1) throw WrongPhraseException()
        return ShamirSecretSharing.Share(x, b64urlDecode(payload.substring(sep + 1)))
    }

    /** Url-safe base64 SHA-256 of an envelope. */
    fun hashEnvelope(envelope: String): String =
        b64url(MessageDigest.getInstance("SHA-256").digest(envelope.toByteArray(Charsets.UTF_8)))

    private const val HEX = "0123456789abcdef"

    /**
     * Lowercase-hex SHA-256 of an envelope. Unlike [hashEnvelope] (url-safe base64), this renders
     * the digest as hex.
     */
    fun hexEnvelopeHash(envelope: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(envelope.toByteArray(Charsets.UTF_8))
        return buildString(digest.size * 2) {
            digest.forEach { b ->
                val v = b.toInt()
                // Bytes of 0x80 and up sign-extend, but masking with 0xF still picks the right
                // nibbles: 0xAB gives v = -85 and renders "ab".
                append(HEX[(v ushr 4) and 0xF]).append(HEX[v and 0xF])
            }
        }
    }

    /**
     * Split the vault key into shares, generate a fresh phrase per share and seal the share under it.
     * @throws IllegalArgumentException when the key isn't unlocked or the threshold is invalid.
     */
    fun arm(vaultKey: ByteArray, contactCount: Int, threshold: Int): List<ArmedShare> {
        require(vaultKey.size == 32) { "Unlock your vault first — arming splits the key it holds." }
        // Any contactCount below 2 always fails, since 2..contactCount is then empty.
        require(threshold in 2..contactCount) { "Threshold must be between 2 and $contactCount." }
        return ShamirSecretSharing.split(vaultKey, contactCount, threshold).map { s ->
            val phrase = generatePhrase()
            val envelope = seal(s, phrase)
            // The hash covers the whole envelope, so changing the salt or ciphertext changes it.
            ArmedShare(s.x, envelope, hashEnvelope(envelope), phrase)
        }
    }

    private fun b64url(bytes: ByteArray): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun b64urlDecode(text: String): ByteArray = ClientBase64.decode(text)
}
