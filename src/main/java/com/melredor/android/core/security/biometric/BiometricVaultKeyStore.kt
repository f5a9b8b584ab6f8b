/*
 * Wraps the vault DEK with an auth-gated AES-GCM key in the Android Keystore and saves the result
 * as a Base64 "iv:ciphertext" string in the session key-value store, under names suffixed with the
 * owner subject. Enrolment calls encryptCipher and then persistWrappedDek with the same cipher.
 * Unlock calls decryptCipher and then openWrappedDek. Construction deletes any enrolment stored
 * under the unscoped legacy names and sets a flag that consumeLegacyEnrolmentDiscarded reports
 * once.
 */
package com.melredor.android.core.security.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.melredor.android.core.crypto.ClientBase64
import com.melredor.android.core.session.SessionKeyValueStore
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Keystore-held AES-GCM wrap key for the vault DEK, scoped to the signed-in owner.
 * The key generator sets [KeyGenParameterSpec.Builder.setUserAuthenticationRequired] so the
 * matching [Cipher] operations need a successful user authentication.
 */
class BiometricVaultKeyStore(
    private val keyValueStore: SessionKeyValueStore,
    ownerSubject: String?
) : WrappedDekStore {
    /**
     * A blank subject means no owner: " x " becomes "x" and "  " becomes null. A null scope makes
     * hasWrappedDek false, makes decryptCipher return null and makes encryptCipher throw.
     */
    private val scope = ownerSubject?.trim()?.takeIf { it.isNotEmpty() }
    private val keyAlias = keyAliasFor(scope)
    private val blobKey = blobKeyFor(scope)

    init {
        discardLegacyUnscopedEnrolment()
    }

    override fun hasWrappedDek(): Boolean = scope != null && keyValueStore.read(blobKey) != null

    override fun clear() {
        // The blob is removed before the key, so it goes even if Keystore deletion throws;
        // runCatching swallows that error.
        keyValueStore.remove(blobKey)
        runCatching { androidKeyStore().deleteEntry(keyAlias) }
    }

    /** Reports once whether a legacy unscoped enrolment was discarded, then clears the flag. */
    fun consumeLegacyEnrolmentDiscarded(): Boolean {
        val discarded = keyValueStore.read(LegacyDiscardedFlag) != null
        if (discarded) {
            keyValueStore.remove(LegacyDiscardedFlag)
        }
        return discarded
    }

    private fun discardLegacyUnscopedEnrolment() {
        // Only a stored legacy blob starts the cleanup; a legacy Keystore entry without a blob is
        // left in place.
        if (keyValueStore.read(LegacyBlobKey) == null) return
        keyValueStore.remove(LegacyBlobKey)
        keyValueStore.write(LegacyDiscardedFlag, "1")
        runCatching { androidKeyStore().deleteEntry(LegacyKeyAlias) }
    }

    /** Creates a fresh auth-required AES-GCM key and returns an initialised encrypt cipher. */
    fun encryptCipher(): Cipher {
        checkNotNull(scope) { "biometric enrolment requires a signed-in owner" }
        // Deleting first forces a new key, so any blob wrapped under the old key can't be opened
        // until persistWrappedDek overwrites it.
        runCatching { androidKeyStore().deleteEntry(keyAlias) }
        return Cipher.getInstance(Transformation).apply {
            init(Cipher.ENCRYPT_MODE, generateKey())
        }
    }

    fun persistWrappedDek(cipher: Cipher, dek: ByteArray) {
        require(dek.size == 32) { "vault DEK must be 32 bytes" }
        val ct = cipher.doFinal(dek)
        // The IV is taken from the cipher because randomized encryption makes the Keystore choose
        // it at init. Standard Base64 never contains ':', so the first ':' cleanly splits the IV
        // from the ciphertext.
        keyValueStore.write(blobKey, "${b64.encodeToString(cipher.iv)}:${b64.encodeToString(ct)}")
    }

    private fun decodeB64(value: String): ByteArray = ClientBase64.decode(value)

    /** Returns a decrypt cipher bound to the Keystore entry, or null if not enrolled. */
    fun decryptCipher(): Cipher? {
        scope ?: return null
        val blob = keyValueStore.read(blobKey) ?: return null
        val ivB64 = blob.substringBefore(':')
        val iv = decodeB64(ivB64)
        val keyStore = androidKeyStore()
        // A missing or non-secret entry, for example after clear, is treated as not enrolled.
        val entry = keyStore.getEntry(keyAlias, null) as? KeyStore.SecretKeyEntry
            ?: return null
        val key = entry.secretKey ?: return null
        // The tag length must match the one used at encryption. A key invalidated by a new
        // biometric enrolment makes init throw KeyPermanentlyInvalidatedException.
        return Cipher.getInstance(Transformation)
            .apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(AuthenticationTagBits, iv)) }
    }

    fun openWrappedDek(cipher: Cipher): ByteArray {
        // Expects a blob to exist, since decryptCipher only returns a cipher when one does; if the
        // blob is removed in between, this throws.
        val blob = keyValueStore.read(blobKey)!!
        val ct = decodeB64(blob.substringAfter(':'))
        return cipher.doFinal(ct)
    }

    private fun generateKey(): SecretKey {
        val spec = KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .setUserAuthenticationRequired(true)
            .apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Enrolling a new biometric then permanently invalidates the key. This setter
                    // needs API 24.
                    setInvalidatedByBiometricEnrollment(true)
                }
            }
            .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore)
            .apply { init(spec) }
            .generateKey()
    }

    /**
     * A fresh instance is created and loaded on each call, because the Android Keystore must be
     * loaded before entries can be read or deleted.
     */
    private fun androidKeyStore(): KeyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }

    companion object {
        const val AndroidKeyStore = "AndroidKeyStore"
        private const val KeyAliasPrefix = "melredor_biometric_vault_dek_v2"
        private const val BlobKeyPrefix = "melredor_biometric_wrapped_dek_v2"
        const val LegacyKeyAlias = "melredor_biometric_vault_dek_v1"
        const val LegacyBlobKey = "melredor_biometric_wrapped_dek_v1"
        private const val LegacyDiscardedFlag = "melredor_biometric_legacy_discarded"
        const val Transformation = "AES/GCM/NoPadding"
        const val AuthenticationTagBits = 128

        fun keyAliasFor(ownerSubject: String?): String = "${KeyAliasPrefix}_${ownerSubject.orEmpty()}"

        fun blobKeyFor(ownerSubject: String?): String = "${BlobKeyPrefix}_${ownerSubject.orEmpty()}"

        val b64: Base64.Encoder = Base64.getEncoder()
    }
}
