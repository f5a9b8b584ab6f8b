package com.melredor.android.core.crypto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.security.SecureRandom

/**
 * Per-field envelope encryption for bank-account stored-method fields.
 *
 * Envelope:
 *   categoryKey = derived from the DEK and the field's category
 *   assetKey    = fresh random 256-bit key, one per stored field
 *   field wire  = {"v":1,"encryptedBlob":<secret encrypted with assetKey>,"encryptedDataKey":<assetKey wrapped by categoryKey>}  (the encryption format is the shared [VaultCrypto] wire)
 */
object BankAccountCrypto {
    /** One persisted field value. `encryptedDataKey` wraps the per-field asset key with the category key;
    `encryptedBlob` encrypts the secret with the asset key. */
    private data class FieldEnvelope(val v: Int, val encryptedBlob: String?, val encryptedDataKey: String?)

    private val secureRandom = SecureRandom()

    private val envelopeAdapter: JsonAdapter<FieldEnvelope> = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()
        .adapter(FieldEnvelope::class.java)

    /**
     * Each call draws a new asset key, so encrypting the same plaintext twice gives different
     * envelopes. The asset key leaves this method only in wrapped form, wrapped by the category
     * key.
     */
    fun encryptField(plaintext: String, dek: ByteArray, category: String): String {
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, category)
        val assetKey = ByteArray(32).also(secureRandom::nextBytes)
        return envelopeAdapter.toJson(
            FieldEnvelope(
                v = 1,
                encryptedBlob = VaultCrypto.encrypt(plaintext, assetKey),
                encryptedDataKey = VaultCrypto.wrapDek(assetKey, categoryKey),
            ),
        )
    }

    fun decryptField(fieldValue: String, dek: ByteArray, category: String): String {
        val env = runCatching { envelopeAdapter.fromJson(fieldValue) }.getOrNull()
        // runCatching turns malformed JSON into null. That case, a missing blob and a missing data
        // key all fail here with IllegalArgumentException. `v` is not checked.
        require(env?.encryptedBlob != null && env.encryptedDataKey != null) { "corrupt field envelope" }
        // This needs the same dek and category that encryptField used, or the re-derived category
        // key differs from the one that wrapped the asset key.
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, category)
        val assetKey = VaultCrypto.unwrapDek(env.encryptedDataKey, categoryKey)
        return VaultCrypto.decrypt(env.encryptedBlob, assetKey)
    }
}
