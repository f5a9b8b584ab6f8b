package com.melredor.android.core.crypto

import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.HKDFParameters
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The keys below the vault DEK and the codes that hand them on.
 *
 *  - Category key: HKDF-SHA256 over the DEK, empty salt, info `lg:category-key:v1:<category id>`.
 *    Each item's own asset key is wrapped under it ([VaultCrypto.wrapDek]).
 *  - Release and Transfer Codes: 20 random Crockford base32 characters in groups of four. A code
 *    never leaves the device; the key it stands for is HKDF-SHA256 over the normalised code
 *    (case, spaces and dashes ignored) with a per-purpose info label.
 *  - Proofs and commitments are lowercase hex HMAC-SHA256, so the server can check them without
 *    holding a code.
 */
object VaultKeyHierarchy {
    private const val KEY_BYTES = 32
    private const val CODE_LENGTH = 20
    private const val CODE_GROUP = 4
    private const val CODE_ALPHABET = "0123456789ABCDEFGHJKMNPQRSTVWXYZ"

    private const val CATEGORY_INFO = "lg:category-key:v1:"
    private const val RELEASE_INFO = "lg:release-code:v1"
    private const val TRANSFER_INFO = "lg:transfer-code:v1"
    private const val COMMITMENT_INFO = "lg:transfer-commitment:v1"
    private const val FINGERPRINT_INFO = "lg:content-fingerprint:v1"

    private val secureRandom = SecureRandom()

    /** The same DEK and category always give the same key; another category gives another. */
    fun deriveCategoryKey(dek: ByteArray, category: String): ByteArray =
        hkdf(dek, CATEGORY_INFO + category)

    fun generateReleaseCode(): String = generateCode()

    fun generateTransferCode(): String = generateCode()

    /** The [category] key of [dek], wrapped under [releaseCode]. */
    fun wrapCategoryKeyForRelease(category: String, releaseCode: String, dek: ByteArray): String =
        VaultCrypto.wrapDek(deriveCategoryKey(dek, category), codeKey(releaseCode, RELEASE_INFO))

    /** Opens a [wrapCategoryKeyForRelease] envelope; returns the category key as lowercase hex. */
    fun unwrapReleasedCategoryKey(wrappedKey: String, releaseCode: String): String =
        VaultCrypto.unwrapDek(wrappedKey, codeKey(releaseCode, RELEASE_INFO)).toHex()

    /** Decrypts one released item: its asset key is wrapped under the category key. */
    fun decryptReleasedAsset(encryptedBlob: String, encryptedDataKey: String, categoryKeyHex: String): String {
        val assetKey = VaultCrypto.unwrapDek(encryptedDataKey, categoryKeyHex.hexToBytes())
        return VaultCrypto.decrypt(encryptedBlob, assetKey)
    }

    fun wrapSecretForTransfer(secretPlaintext: String, transferCode: String): String =
        VaultCrypto.encrypt(secretPlaintext, codeKey(transferCode, TRANSFER_INFO))

    fun unwrapTransferredSecret(wrappedPayload: String, transferCode: String): String =
        VaultCrypto.decrypt(wrappedPayload, codeKey(transferCode, TRANSFER_INFO))

    /** Binds the exact [wrappedPayload] string to [transferCode] without revealing the code. */
    fun transferPayloadCommitment(wrappedPayload: String, transferCode: String): String =
        hmacHex(codeKey(transferCode, COMMITMENT_INFO), wrappedPayload.toByteArray(Charsets.UTF_8))

    /**
     * Answers a break-glass challenge: HMAC-SHA256 over [nonce] keyed by the lowercase hex SHA-256 of
     * [code], which is the hash the server already stores for it.
     */
    fun breakGlassProof(code: String, nonce: String): String {
        val codeHash = MessageDigest.getInstance("SHA-256").digest(code.toByteArray(Charsets.UTF_8)).toHex()
        return hmacHex(codeHash.toByteArray(Charsets.UTF_8), nonce.toByteArray(Charsets.UTF_8))
    }

    /** A fingerprint of [content] keyed by [dek], so equal files match without exposing a plain hash. */
    fun fingerprintContent(content: ByteArray, dek: ByteArray): String =
        hmacHex(hkdf(dek, FINGERPRINT_INFO), content)

    private fun generateCode(): String =
        (0 until CODE_LENGTH)
            .map { CODE_ALPHABET[secureRandom.nextInt(CODE_ALPHABET.length)] }
            .chunked(CODE_GROUP)
            .joinToString("-") { it.joinToString("") }

    private fun codeKey(code: String, info: String): ByteArray {
        val normalised = code.uppercase().filterNot { it.isWhitespace() || it == '-' }
        require(normalised.isNotEmpty()) { "Code is blank" }
        return hkdf(normalised.toByteArray(Charsets.UTF_8), info)
    }

    private fun hkdf(secret: ByteArray, info: String): ByteArray {
        val hkdf = HKDFBytesGenerator(SHA256Digest())
        hkdf.init(HKDFParameters(secret, ByteArray(0), info.toByteArray(Charsets.UTF_8)))
        return ByteArray(KEY_BYTES).also { hkdf.generateBytes(it, 0, it.size) }
    }

    private fun hmacHex(key: ByteArray, data: ByteArray): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal(data).toHex()
}
