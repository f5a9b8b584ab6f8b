package com.melredor.android.feature.vault

import com.melredor.android.core.crypto.VaultCrypto
import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.crypto.WrongPassphraseException
import com.melredor.android.core.network.ApiResult
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/**
 * Unlocks the in-memory vault session from the passphrase, and migrates a vault that has no key yet
 * onto the account flow, in one step:
 *  - a vault *key* exists → download + unwrap it with the passphrase;
 *  - no key yet → check the passphrase against an existing item, derive the key from the passphrase,
 *    wrap it, PUT it, and use it.
 *
 * Only the passphrase-wrapped key is uploaded.
 */
class VaultUnlockService(
    private val repository: VaultKeyEnvelopeRepository,
    private val setMasterKey: (ByteArray) -> Unit = VaultMasterKeyProvider::setMasterKey,
    private val random: SecureRandom = SecureRandom(),
    /**
     * Probes one existing/locked vault item with the passphrase.
     * `true` = opens · `false` = the passphrase cannot decrypt it (wrong) · `null` = no locked item yet.
     */
    private val passphraseOpensExistingItem: (String) -> Boolean? = { null },
    /** Post-unlock side effect. */
    private val onUnlocked: (passphrase: String, dek: ByteArray) -> Unit = { _, _ -> },
) {
    // A wrong passphrase or a missing algorithm is thrown to the caller, not returned as a
    // Failure.
    @Throws(WrongPassphraseException::class, NoSuchAlgorithmException::class)
    fun unlockVaultSession(passphrase: String, userId: String): ApiResult<Unit> =
        when (val get = repository.getEnvelope()) {
            is ApiResult.Failure -> get
            is ApiResult.Success -> {
                val envelope = get.value
                // A successful fetch with no envelope means the account has no vault key yet.
                if (envelope != null) {
                    // Known path: unwrap the existing vault key with the passphrase.
                    val dek = VaultKeyEnvelope.unwrapWithPassphrase(envelope, passphrase)
                    // The master key is set before the side effect runs, so the side effect sees
                    // an unlocked session.
                    setMasterKey(dek)
                    afterUnlock(passphrase, dek)
                    ApiResult.Success(Unit)
                } else {
                    migrate(passphrase, userId)
                }
            }
        }

    /** Runs the post-unlock side effect; a failure there does not fail the unlock. */
    private fun afterUnlock(passphrase: String, dek: ByteArray) {
        // Any exception from the side effect is discarded, and the unlock still returns success.
        runCatching { onUnlocked(passphrase, dek) }
    }

    @Throws(WrongPassphraseException::class, NoSuchAlgorithmException::class)
    private fun migrate(passphrase: String, userId: String): ApiResult<Unit> {
        // Safety: if the account already has a locked item that this passphrase does NOT open,
        // abandon WITHOUT uploading over the existing key, so unlock fails cleanly instead.
        // `null` (no locked item yet) proceeds.
        if (passphraseOpensExistingItem(passphrase) == false) throw WrongPassphraseException()
        // No key yet: derive the key from the passphrase and the account-derived salt.
        val kek = VaultCrypto.deriveKek(passphrase, VaultKeyEnvelope.deriveVaultSalt(userId))
        // The envelope is built before any network call, so a wrong passphrase or a key-derivation
        // error throws before anything is uploaded.
        val mine = VaultKeyEnvelope.createEnvelope(kek, passphrase, random)
        return when (val put = repository.putEnvelope(mine)) {
            is ApiResult.Failure -> put
            is ApiResult.Success -> {
                // The session key is set only after the PUT succeeds, so a failed upload leaves
                // the vault locked and nothing half-migrated in memory.
                setMasterKey(kek)
                afterUnlock(passphrase, kek)
                ApiResult.Success(Unit)
            }
        }
    }

    /** Change the passphrase by re-wrapping the existing vault key. Needs an existing vault key. */
    @Throws(WrongPassphraseException::class)
    fun changeVaultPassphrase(oldPass: String, newPass: String): ApiResult<Unit> =
        when (val get = repository.getEnvelope()) {
            is ApiResult.Failure -> get
            is ApiResult.Success -> {
                val envelope = get.value
                if (envelope == null) {
                    ApiResult.Failure("No vault key found yet. Unlock your vault once before changing the passphrase.")
                } else {
                    // The upload happens only if re-wrapping returns; if it throws, the stored key
                    // is left unchanged.
                    repository.putEnvelope(VaultKeyEnvelope.rewrapEnvelope(envelope, oldPass, newPass))
                }
            }
        }
}
