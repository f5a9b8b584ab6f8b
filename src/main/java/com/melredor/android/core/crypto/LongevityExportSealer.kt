/*
 * Encrypts a JSON manifest under a passphrase and turns it back into text. seal draws a new salt
 * and IV, derives an AES key with PBKDF2-HMAC-SHA256, encrypts the manifest's UTF-8 bytes with
 * AES-GCM and returns a SealedLongevityExport: Base64 strings, the parameters used and caller
 * metadata left unencrypted. open takes the stored salt and IV, derives the key again and
 * decrypts. Both share deriveKey, which wipes its buffers after use.
 */
package com.melredor.android.core.crypto

import java.security.SecureRandom
import java.text.Normalizer
import java.util.Base64

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

/** Passphrase-protected `melredor.longevity.export.v1` sealing. */
object LongevityExportSealer {
    const val SCHEMA = "melredor.longevity.export.v1"
    const val ALGORITHM = "AES-256-GCM"
    const val KDF = "PBKDF2WithHmacSHA256"
    /**
     * open reads this constant and TAG_BITS, not the record's iterations and tagBits fields.
     */
    const val ITERATIONS = 210_000
    const val MIN_PASSPHRASE_LENGTH = 12
    const val SALT_BYTES = 16
    const val IV_BYTES = 12
    const val KEY_BITS = 256
    const val TAG_BITS = 128

    fun seal(
        manifestJson: String,
        passphrase: CharArray,
        itemCount: Int,
        planCode: String,
        generatedAt: String,
        random: SecureRandom = SecureRandom(),
    ): SealedLongevityExport {
        // A new salt on each call means the same passphrase gives a different key for each export.
        val salt = ByteArray(SALT_BYTES).also(random::nextBytes)
        val iv = ByteArray(IV_BYTES).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            // GCM adds a 16-byte tag (TAG_BITS / 8) to the end of the ciphertext.
            init(Cipher.ENCRYPT_MODE, deriveKey(passphrase, salt), GCMParameterSpec(TAG_BITS, iv))
        }
        return SealedLongevityExport(
            schema = SCHEMA,
            algorithm = ALGORITHM,
            kdf = KDF,
            iterations = ITERATIONS,
            tagBits = TAG_BITS,
            salt = encode(salt),
            iv = encode(iv),
            ciphertext = encode(cipher.doFinal(manifestJson.toByteArray(Charsets.UTF_8))),
            itemCount = itemCount,
            planCode = planCode,
            generatedAt = generatedAt,
        )
    }

    /**
     * A wrong passphrase or an altered salt, IV or ciphertext fails the GCM tag check, so doFinal
     * throws and no text is returned.
     */
    fun open(sealed: SealedLongevityExport, passphrase: CharArray): String {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(
                Cipher.DECRYPT_MODE,
                deriveKey(passphrase, ClientBase64.decode(sealed.salt)),
                GCMParameterSpec(TAG_BITS, ClientBase64.decode(sealed.iv)),
            )
        }
        return cipher.doFinal(ClientBase64.decode(sealed.ciphertext)).toString(Charsets.UTF_8)
    }

    private fun deriveKey(passphrase: CharArray, salt: ByteArray): SecretKeySpec {
        // NFKC so compatibility and composed forms of the same
        // passphrase derive the same key.
        val normalised = Normalizer.normalize(String(passphrase), Normalizer.Form.NFKC)
            .toCharArray()
        val spec = PBEKeySpec(normalised, salt, ITERATIONS, KEY_BITS)
        // The finally block clears the password copies even when generateSecret throws.
        val raw = try {
            SecretKeyFactory.getInstance(KDF).generateSecret(spec).encoded
        } finally {
            spec.clearPassword()
            normalised.fill(' ')
        }
        return try {
            SecretKeySpec(raw, "AES")
        } finally {
            // SecretKeySpec keeps its own copy of the key bytes, so wiping raw leaves the returned
            // key usable.
            raw.fill(0)
        }
    }

    private fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
}
