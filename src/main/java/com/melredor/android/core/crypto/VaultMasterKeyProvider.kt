package com.melredor.android.core.crypto

/**
 * The unlocked vault DEK, held in memory for this process only. Nothing here persists it: unlock
 * (passphrase, biometric or recovery) sets it, and [clear] wipes it when the app stops or the
 * session ends.
 */
object VaultMasterKeyProvider : VaultKeyClearer {
    @Volatile
    private var key: ByteArray? = null

    val isUnlocked: Boolean
        get() = key != null

    /** A copy of the DEK, or null while the vault is locked; the caller owns the copy. */
    fun masterKey(): ByteArray? = key?.copyOf()

    fun setMasterKey(dek: ByteArray) {
        val previous = key
        key = dek.copyOf()
        previous?.fill(0)
    }

    override fun clear() {
        val previous = key
        key = null
        previous?.fill(0)
    }
}
