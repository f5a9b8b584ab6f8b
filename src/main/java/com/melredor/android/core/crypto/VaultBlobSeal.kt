package com.melredor.android.core.crypto

import java.security.SecureRandom

/**
 * Seals one client-side secret for the server to store: the plaintext is encrypted under a fresh
 * 32-byte item key, and that key leaves only wrapped under the [VaultCategory]'s key derived from
 * the DEK — the same layout as a vault item's blob and data key.
 */
object VaultBlobSeal {
    private const val ITEM_KEY_BYTES = 32

    private val secureRandom = SecureRandom()

    /** [encryptedBlob] is the ciphertext; [wrappedDek] is the item key under the category key. */
    data class Sealed(val encryptedBlob: String, val wrappedDek: String)

    fun seal(plaintext: String, dek: ByteArray, category: VaultCategory): Sealed {
        val categoryKey = VaultKeyHierarchy.deriveCategoryKey(dek, category.id)
        val itemKey = ByteArray(ITEM_KEY_BYTES).also(secureRandom::nextBytes)
        return Sealed(
            encryptedBlob = VaultCrypto.encrypt(plaintext, itemKey),
            wrappedDek = VaultCrypto.wrapDek(itemKey, categoryKey),
        )
    }
}
