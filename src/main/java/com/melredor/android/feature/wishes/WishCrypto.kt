/*
 * Turns a wish's title and content into an encrypted vault item request, and reads it back. seal
 * derives a category key from the DEK, encrypts the JSON payload with a random 32-byte item key,
 * and wraps that item key with the category key. open reverses those steps with the same DEK. The
 * metadata JSON carries a provider string of MARKER plus the type name, which isWish and typeOf
 * read back to recognise wishes and recover their type.
 */
package com.melredor.android.feature.wishes

import com.melredor.android.core.crypto.VaultCrypto
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.security.SecureRandom

/**
 * Seals/opens a wish as a vault item (VaultKeyHierarchy + VaultCrypto).
 *
 * The payload is encrypted with a fresh per-item key, which is wrapped with the
 * category key derived from the DEK.
 */
object WishCrypto {

    /** Metadata marker identifying a wish and its type. */
    const val MARKER = "wish:"

    /** Vault category wishes are stored under. */
    const val CATEGORY = "documents"
    private const val ITEM_TYPE = "DOCUMENT"

    private val secureRandom = SecureRandom()
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val secretAdapter = moshi.adapter(WishSecret::class.java)
    private val metadataAdapter = moshi.adapter(WishMetadata::class.java)

    fun seal(type: WishType, title: String, content: String, dek: ByteArray): CreateVaultItemRequest {
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, CATEGORY)
        // A fresh key on each call means two seals of identical text still get different item
        // keys.
        val assetKey = ByteArray(32).also(secureRandom::nextBytes)
        return CreateVaultItemRequest(
            itemType = ITEM_TYPE,
            encryptedBlob = VaultCrypto.encrypt(secretAdapter.toJson(WishSecret(name = title, notes = content)), assetKey),
            encryptedDataKey = VaultCrypto.wrapDek(assetKey, categoryKey),
            metadata = metadataAdapter.toJson(WishMetadata(category = CATEGORY, provider = "$MARKER${type.name}")),
        )
    }

    @Throws(IOException::class)
    fun open(encryptedBlob: String, encryptedDataKey: String, dek: ByteArray): WishSecret {
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, CATEGORY)
        val assetKey = VaultCrypto.unwrapDek(encryptedDataKey, categoryKey)
        // A payload that parses to JSON null is reported as IllegalArgumentException, not
        // IOException.
        return secretAdapter.fromJson(VaultCrypto.decrypt(encryptedBlob, assetKey))
            ?: throw IllegalArgumentException("corrupt wish payload")
    }

    /**
     * Null, unparsable or unprefixed metadata gives false, because markerOf falls back to an empty
     * string.
     */
    fun isWish(metadata: String?) = markerOf(metadata).startsWith(MARKER)

    fun typeOf(metadata: String?): WishType {
        // Unknown names fall back to PERSONAL: "wish:medical" uppercases to MEDICAL, while
        // "wish:LEGAL" becomes PERSONAL.
        val raw = markerOf(metadata).removePrefix(MARKER).uppercase()
        return WishType.values().firstOrNull { it.name == raw } ?: WishType.PERSONAL
    }

    /**
     * runCatching turns parse failures into an empty string instead of an exception.
     */
    private fun markerOf(metadata: String?): String =
        metadata?.let { runCatching { metadataAdapter.fromJson(it)?.provider }.getOrNull() }.orEmpty()

    data class WishMetadata(val category: String, val provider: String)
}
