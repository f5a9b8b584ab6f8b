package com.melredor.android.feature.gifts

import com.melredor.android.core.crypto.VaultCrypto
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException
import java.security.SecureRandom

/**
 * Client-side seal/open for pre-death gifts.
 *
 * A gift is stored as an ordinary Vault item under the `documents` category, whose plaintext
 * payload is a [GiftSecret] encrypted with a random per-item key wrapped by the category key
 * derived from the Data Encryption Key. Gift-specific fields (the gift type) ride in the
 * **unencrypted** item metadata so they can be shown in the gift list without unwrapping the key;
 * the sensitive name/recipient/date/value/notes are only ever inside the ciphertext.
 */
internal object GiftCrypto {
    /** The category gift items are stored under. */
    const val CATEGORY = "documents"

    private val secureRandom = SecureRandom()
    private const val ITEM_TYPE = "DOCUMENT"
    /**
     * Prefix of the metadata provider that marks a gift, followed by the enum name, e.g.
     * "gift:CASH".
     */
    const val MARKER = "gift:"

    /**
     * KotlinJsonAdapterFactory lets GiftSecret's default values apply to absent fields.
     */
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val secretAdapter = moshi.adapter(GiftSecret::class.java)
    private val metadataAdapter = moshi.adapter(GiftMetadata::class.java)

    /**
     * Encrypts the gift fields and produces a create request. The gift type is carried in the
     * unencrypted metadata (`{"provider":"gift:<type>"}`) for list grouping/labelling; everything
     * else is in the encrypted blob.
     */
    fun seal(
        type: GiftType,
        title: String,
        recipient: String,
        giftDate: String,
        value: String,
        notes: String,
        dek: ByteArray
    ): CreateVaultItemRequest {
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, CATEGORY)
        // A fresh random 32-byte key per gift; only its wrapped form is stored.
        val itemKey = ByteArray(32).also(secureRandom::nextBytes)
        val encryptedBlob = VaultCrypto.encrypt(
            secretAdapter.toJson(
                GiftSecret(
                    name = title,
                    recipient = recipient,
                    giftDate = giftDate,
                    value = value,
                    notes = notes
                )
            ),
            itemKey
        )
        // Wrapped under the category key, so open() must derive from the same CATEGORY; changing
        // it strands existing gifts.
        val encryptedDataKey = VaultCrypto.wrapDek(itemKey, categoryKey)
        val metadata = metadataAdapter.toJson(
            GiftMetadata(category = CATEGORY, provider = "$MARKER${type.name}")
        )
        // Only the type is in plain metadata; title, recipient, date, value and notes stay in
        // encryptedBlob.
        return CreateVaultItemRequest(ITEM_TYPE, encryptedBlob, encryptedDataKey, metadata = metadata)
    }

    /** Decrypts a gift. Throws [IllegalArgumentException] when the payload does not parse. */
    @Throws(IOException::class)
    fun open(encryptedBlob: String, encryptedDataKey: String, dek: ByteArray): GiftSecret {
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, CATEGORY)
        val itemKey = VaultCrypto.unwrapDek(encryptedDataKey, categoryKey)
        // A JSON null payload yields null here and becomes IllegalArgumentException.
        return secretAdapter.fromJson(VaultCrypto.decrypt(encryptedBlob, itemKey))
            ?: throw IllegalArgumentException("corrupt gift payload")
    }

    /** True when a vault item's metadata marks it as a gift. */
    fun isGift(metadata: String?): Boolean = markerOf(metadata).startsWith(MARKER)

    /** The gift type carried in the unencrypted metadata, or [GiftType.OTHER] when absent or unknown. */
    fun typeOf(metadata: String?): GiftType =
        GiftType.values().firstOrNull { it.name == markerOf(metadata).removePrefix(MARKER).uppercase() }
            ?: GiftType.OTHER

    private fun markerOf(metadata: String?): String {
        if (metadata == null) return ""
        // Unparseable metadata or a missing provider yields an empty string, so isGift is false
        // and typeOf falls back to OTHER instead of throwing.
        return runCatching { metadataAdapter.fromJson(metadata)?.provider }.getOrNull().orEmpty()
    }

    /** The typed unencrypted item metadata written for gifts — never secret data. */
    internal data class GiftMetadata(
        val category: String,
        val provider: String
    )
}
