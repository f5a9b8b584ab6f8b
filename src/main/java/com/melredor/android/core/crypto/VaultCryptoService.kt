/*
 * Encrypts and decrypts vault item text under a fresh random data key per item, wrapping that key
 * either under a category key derived from the session DEK or under a KEK derived from the master
 * password and a per-item salt. encryptNewItem chooses the path by whether a session DEK is
 * present. decryptItem tries the session path first and falls back to the password path if any
 * step there throws; the fallback needs the stored salt. The category comes from the item's
 * metadata JSON, so encrypt and decrypt derive the same category key.
 */
package com.melredor.android.core.crypto

import com.melredor.android.feature.vault.CreateVaultItemRequest
import com.melredor.android.feature.vault.VaultItemResponse
import java.security.SecureRandom
import java.util.Base64

object VaultCryptoService {

    private val secureRandom = SecureRandom()
    private val b64Url: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()

    /**
     * Encrypts [plaintext] under a fresh random item key. With a session DEK the item key is
     * wrapped under the category key; otherwise it is wrapped under a KEK derived from
     * [masterPassword] and a fresh salt.
     */
    fun encryptNewItem(
        plaintext: String,
        masterPassword: String,
        itemType: String,
        sessionDek: ByteArray? = VaultMasterKeyProvider.masterKey(),
    ): CreateVaultItemRequest {
        // The salt is created and stored on both paths, but only the password path below uses it
        // to derive the KEK.
        val saltBytes = ByteArray(16).also { secureRandom.nextBytes(it) }
        val saltB64url = b64Url.encodeToString(saltBytes)

        // The 32-byte item key is never returned; only the wrapped copy leaves this method.
        val dataKeyBytes = ByteArray(32).also { secureRandom.nextBytes(it) }
        if (sessionDek != null) {
            // Session DEK available: wrap the item key under the per-category key.
            val category = categoryForItemType(itemType)
            val category_key = VaultKeyHierarchy.deriveCategoryKey(sessionDek, category)
            // The metadata stores the category that categoryOf reads back on decrypt; for example,
            // itemType "password" gives "passwords" and keyCategory "CREDENTIALS".
            return CreateVaultItemRequest(
                itemType = itemType,
                encryptedBlob = VaultCrypto.encrypt(plaintext, dataKeyBytes),
                encryptedDataKey = VaultCrypto.wrapDek(dataKeyBytes, category_key),
                encryptionSalt = saltB64url,
                metadata = """{"category":"$category"}""",
                keyCategory = keyCategoryForCategory(category),
            )
        }

        // This path sets no metadata, so categoryOf would give "other" for the item.
        val kek = VaultCrypto.deriveKek(masterPassword, saltB64url)
        val wrappedDataKey = VaultCrypto.wrapDek(dataKeyBytes, kek)
        return CreateVaultItemRequest(
            itemType = itemType,
            encryptedBlob = VaultCrypto.encrypt(plaintext, dataKeyBytes),
            encryptedDataKey = wrappedDataKey,
            encryptionSalt = saltB64url,
        )
    }

    fun decryptItem(
        item: VaultItemResponse,
        masterPassword: String,
        sessionDek: ByteArray? = VaultMasterKeyProvider.masterKey(),
    ): String {
        if (sessionDek != null) {
            // The return inside this inline lambda leaves decryptItem with the plaintext; any
            // exception is dropped and control reaches the password path.
            runCatching {
                val category_key = VaultKeyHierarchy.deriveCategoryKey(sessionDek, categoryOf(item))
                val dataKey = VaultCrypto.unwrapDek(item.encryptedDataKey, category_key)
                return VaultCrypto.decrypt(item.encryptedBlob, dataKey)
            }
        }

        val saltB64url = item.encryptionSalt
            ?: throw VaultDecryptException(
                "Vault item ${item.itemId} has no encryptionSalt; cannot derive key",
            )

        // Errors from deriving, unwrapping or decrypting are all rethrown as
        // VaultDecryptException, with the original as cause.
        return try {
            val kek = VaultCrypto.deriveKek(masterPassword, saltB64url)
            val dataKeyBytes = VaultCrypto.unwrapDek(item.encryptedDataKey, kek)
            VaultCrypto.decrypt(item.encryptedBlob, dataKeyBytes)
        } catch (e: Exception) {
            throw VaultDecryptException(
                "Failed to decrypt vault item ${item.itemId} (wrong password or tampered data)",
                cause = e,
            )
        }
    }

    /**
     * Runs the same steps as the session path in decryptItem, but returns false on failure instead
     * of throwing or falling back.
     */
    fun opensWithSessionDek(item: VaultItemResponse, sessionDek: ByteArray): Boolean {
        return runCatching {
            val category_key = VaultKeyHierarchy.deriveCategoryKey(sessionDek, categoryOf(item))
            val dataKey = VaultCrypto.unwrapDek(item.encryptedDataKey, category_key)
            VaultCrypto.decrypt(item.encryptedBlob, dataKey)
        }.isSuccess
    }

    /**
     * Metadata that is missing, has no matching key or holds a blank value gives "other"; for
     * example, {"category":"banking"} gives "banking".
     */
    internal fun categoryOf(item: VaultItemResponse): String {
        val category = item.metadata
            ?.let { runCatching { METADATA_CATEGORY.find(it)?.groupValues?.getOrNull(1) }.getOrNull() }
        return category?.takeIf { it.isNotBlank() } ?: DEFAULT_CATEGORY
    }

    /**
     * Matching ignores case, so "password" and "PASSWORD" both give "passwords".
     */
    internal fun categoryForItemType(itemType: String): String =
        when (itemType.uppercase()) {
            "PASSWORD" -> "passwords"
            "DOCUMENT" -> "documents"
            "BANK_ACCOUNT" -> "banking"
            "CRYPTO_KEY" -> "crypto"
            "INSURANCE_POLICY" -> "insurance"
            "DIGITAL_WILL" -> "legal"
            else -> DEFAULT_CATEGORY
        }

    /**
     * "property" cannot come from categoryForItemType but can come from stored metadata; unknown
     * names give "GENERAL".
     */
    internal fun keyCategoryForCategory(category: String): String =
        when (category) {
            "passwords" -> "CREDENTIALS"
            "documents" -> "IDENTITY"
            "banking" -> "FINANCIAL"
            "crypto" -> "CRYPTO"
            "insurance" -> "INSURANCE"
            "legal", "property" -> "LEGAL"
            else -> "GENERAL"
        }

    private const val DEFAULT_CATEGORY = "other"
    /**
     * Group 1 captures the value up to the next double quote, allowing whitespace around the
     * colon.
     */
    private val METADATA_CATEGORY = Regex("\"category\"\\s*:\\s*\"([^\"]*)\"")
}
