package com.melredor.android.core.crypto

import org.bouncycastle.crypto.engines.ChaChaEngine
import org.bouncycastle.crypto.generators.SCrypt
import org.bouncycastle.crypto.modes.ChaCha20Poly1305
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter
import org.bouncycastle.util.Pack
import java.security.SecureRandom
import java.text.Normalizer
import java.util.Base64

/**
 * The shared SVAULT v2 cipher every vault blob, wrapped key and sealed share goes through.
 *
 *  - Cipher: XChaCha20-Poly1305 under a 32-byte key, a fresh random 24-byte nonce per call, no AAD.
 *  - Wire: `SVAULT:v2:<nonce>:<ciphertext||tag>`, both parts base64url without padding. Callers
 *    that embed it in their own colon-separated envelopes rejoin the trailing tokens.
 *  - KEK: scrypt (N=32768, r=8, p=1, 32 bytes) over the NFKC-normalised passphrase, salted with
 *    the decoded base64url salt.
 *  - Wrapped keys: the lowercase hex of the key, encrypted like any other text.
 */
object VaultCrypto {
    private const val PREFIX = "SVAULT:v2"
    private const val KEY_BYTES = 32
    private const val NONCE_BYTES = 24
    private const val TAG_BITS = 128

    private const val SCRYPT_N = 32_768
    private const val SCRYPT_R = 8
    private const val SCRYPT_P = 1

    private val secureRandom = SecureRandom()
    private val b64Url: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()

    fun encrypt(plaintext: String, key: ByteArray): String {
        val nonce = ByteArray(NONCE_BYTES).also { secureRandom.nextBytes(it) }
        val cipher = xChaCha20Poly1305(forEncryption = true, key = key, nonce = nonce)
        val input = plaintext.toByteArray(Charsets.UTF_8)
        val output = ByteArray(cipher.getOutputSize(input.size))
        val written = cipher.processBytes(input, 0, input.size, output, 0)
        cipher.doFinal(output, written)
        return "$PREFIX:${b64Url.encodeToString(nonce)}:${b64Url.encodeToString(output)}"
    }

    /**
     * Throws IllegalArgumentException for text that is not an SVAULT v2 blob, and
     * InvalidCipherTextException when the key is wrong or the blob was altered.
     */
    fun decrypt(ciphertext: String, key: ByteArray): String {
        val parts = ciphertext.trim().split(":")
        require(parts.size == 4 && "${parts[0]}:${parts[1]}" == PREFIX) { "Not an SVAULT v2 ciphertext" }
        val nonce = ClientBase64.decode(parts[2])
        require(nonce.size == NONCE_BYTES) { "Malformed SVAULT v2 nonce" }
        val input = ClientBase64.decode(parts[3])
        val cipher = xChaCha20Poly1305(forEncryption = false, key = key, nonce = nonce)
        val output = ByteArray(cipher.getOutputSize(input.size))
        val written = cipher.processBytes(input, 0, input.size, output, 0)
        val total = written + cipher.doFinal(output, written)
        return String(output, 0, total, Charsets.UTF_8)
    }

    /** The 32-byte key-encryption key for [passphrase] under the base64url [saltB64url]. */
    fun deriveKek(passphrase: String, saltB64url: String): ByteArray =
        SCrypt.generate(
            Normalizer.normalize(passphrase, Normalizer.Form.NFKC).toByteArray(Charsets.UTF_8),
            ClientBase64.decode(saltB64url),
            SCRYPT_N,
            SCRYPT_R,
            SCRYPT_P,
            KEY_BYTES,
        )

    fun wrapDek(dek: ByteArray, kek: ByteArray): String = encrypt(dek.toHex(), kek)

    fun unwrapDek(wrappedDek: String, kek: ByteArray): ByteArray = decrypt(wrappedDek, kek).hexToBytes()

    /**
     * XChaCha20-Poly1305 is ChaCha20-Poly1305 (RFC 8439) under the HChaCha20 subkey of the first 16
     * nonce bytes, with the last 8 nonce bytes behind four zero bytes as the 12-byte nonce.
     */
    private fun xChaCha20Poly1305(forEncryption: Boolean, key: ByteArray, nonce: ByteArray): ChaCha20Poly1305 {
        require(key.size == KEY_BYTES) { "Vault keys are $KEY_BYTES bytes" }
        val subKey = hChaCha20(key, nonce)
        val ietfNonce = ByteArray(12).also { nonce.copyInto(it, destinationOffset = 4, startIndex = 16, endIndex = 24) }
        return ChaCha20Poly1305().apply {
            init(forEncryption, AEADParameters(KeyParameter(subKey), TAG_BITS, ietfNonce))
        }
    }

    private fun hChaCha20(key: ByteArray, nonce: ByteArray): ByteArray {
        val state = IntArray(16)
        state[0] = 0x61707865
        state[1] = 0x3320646e
        state[2] = 0x79622d32
        state[3] = 0x6b206574
        for (i in 0 until 8) state[4 + i] = Pack.littleEndianToInt(key, i * 4)
        for (i in 0 until 4) state[12 + i] = Pack.littleEndianToInt(nonce, i * 4)
        val mixed = IntArray(16)
        ChaChaEngine.chachaCore(20, state, mixed)
        // chachaCore adds the input words back in after the rounds; HChaCha20 keeps the bare
        // rounds, so the input is subtracted again before words 0..3 and 12..15 are taken.
        val subKey = ByteArray(KEY_BYTES)
        intArrayOf(0, 1, 2, 3, 12, 13, 14, 15).forEachIndexed { index, word ->
            Pack.intToLittleEndian(mixed[word] - state[word], subKey, index * 4)
        }
        return subKey
    }
}

/** Lowercase hex, two digits per byte. */
internal fun ByteArray.toHex(): String = joinToString(separator = "") { "%02x".format(it) }

/** Inverse of [toHex]; throws IllegalArgumentException for odd lengths or non-hex digits. */
internal fun String.hexToBytes(): ByteArray {
    require(length % 2 == 0) { "Hex key has an odd length" }
    return ByteArray(length / 2) { index ->
        substring(index * 2, index * 2 + 2).toInt(16).toByte()
    }
}
