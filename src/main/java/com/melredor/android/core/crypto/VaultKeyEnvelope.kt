package com.melredor.android.core.crypto

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

object VaultKeyEnvelope {

    private const val SALT_BYTES = 16

    private val secureRandom = SecureRandom()
    private val b64Url: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()

    private val adapter = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(KeyEnvelope::class.java)

    /**
     * Derives the deterministic 16-byte vault salt:
     * base64url-unpadded(SHA-256("lg:vault-salt:v1:" + userId)[0:16]).
     */
    fun deriveVaultSalt(userId: String): String {
        // Same userId always gives the same salt; changing the prefix changes every user's salt.
        // The 16 bytes encode to 22 base64url characters.
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(("lg:vault-salt:v1:$userId").toByteArray(Charsets.UTF_8))
        val first16 = digest.copyOf(SALT_BYTES)
        return b64Url.encodeToString(first16)
    }

    /** Wraps [dek] under a scrypt KEK and returns a v1 envelope. */
    fun createEnvelope(
        dek: ByteArray,
        passphrase: String,
        random: SecureRandom = secureRandom,
    ): KeyEnvelope {
        val saltBytes = ByteArray(SALT_BYTES).also { random.nextBytes(it) }
        val saltB64url = b64Url.encodeToString(saltBytes)
        val kek = VaultCrypto.deriveKek(passphrase, saltB64url)
        val wrappedDek = VaultCrypto.wrapDek(dek, kek)
        return KeyEnvelope(
            v = 1,
            salt = saltB64url,
            wrappedDek = wrappedDek,
            kdf = "scrypt",
            n = 32768,
            r = 8,
            p = 1,
            dkLen = 32,
        )
    }

    /**
     * Re-derives the KEK from [passphrase] and unwraps the DEK.
     *
     * @throws WrongPassphraseException if the unwrap fails — the passphrase is
     *   wrong or the envelope is corrupt.
     */
    fun unwrapWithPassphrase(envelope: KeyEnvelope, passphrase: String): ByteArray {
        return try {
            val kek = VaultCrypto.deriveKek(passphrase, envelope.salt)
            VaultCrypto.unwrapDek(envelope.wrappedDek, kek)
        } catch (e: Exception) {
            // Any failure is reported as a wrong passphrase.
            throw WrongPassphraseException()
        }
    }

    /**
     * Unwraps the DEK with [oldPass], then creates a fresh envelope (new salt)
     * for [newPass].
     *
     * @throws WrongPassphraseException if [oldPass] does not unwrap the envelope.
     */
    fun rewrapEnvelope(
        envelope: KeyEnvelope,
        oldPass: String,
        newPass: String,
    ): KeyEnvelope {
        // Unwrapping first means a wrong oldPass throws before anything is built; the DEK itself
        // is unchanged, only its wrapping.
        val dek = unwrapWithPassphrase(envelope, oldPass)
        return createEnvelope(dek, newPass)
    }

    fun serialize(envelope: KeyEnvelope): String = adapter.toJson(envelope)

    /** Parses and structurally validates a stored envelope JSON blob. */
    fun parse(json: String): KeyEnvelope {
        // fromJson returns null for a JSON null literal.
        val envelope = adapter.fromJson(json) ?: throw IllegalArgumentException("Malformed key envelope")
        requireValid(envelope)
        return envelope
    }

    fun requireValid(envelope: KeyEnvelope) {
        // Structural checks only: kdf and parameters are not checked, and a wrong key shows up
        // only on unwrap.
        require(envelope.v > 0) { "Malformed key envelope: version" }
        require(envelope.salt.isNotBlank()) { "Malformed key envelope: salt" }
        require(envelope.wrappedDek.isNotBlank()) { "Malformed key envelope: wrappedDek" }
    }
}
