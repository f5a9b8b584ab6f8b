/*
 * Encrypts and decrypts small secrets with AES-GCM under one Keystore key named by keyAlias. Each
 * call reloads the Keystore and looks the key up by alias, so the object holds no state of its
 * own. Only seal creates the key, so calling open before any seal returns null.
 */
package com.melredor.android.core.security

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * [SessionSecretBox] backed by a non-exportable AES-GCM key in the Android Keystore. The key is
 * created on first seal; the Keystore picks each nonce, which travels in [SealedSessionSecret].
 */
class AndroidKeystoreSessionSecretBox(
    private val keyAlias: String = DefaultKeyAlias,
) : SessionSecretBox {
    override fun seal(plaintext: ByteArray, aad: ByteArray): SealedSessionSecret {
        val cipher = Cipher.getInstance(Transformation).apply {
            init(Cipher.ENCRYPT_MODE, existingKey() ?: generateKey())
            // The same aad bytes must be passed to open, or the tag check fails there.
            updateAAD(aad)
        }
        val ciphertext = cipher.doFinal(plaintext)
        // Read after init, the IV is the nonce the Keystore chose, because the key forbids nonces
        // supplied by the caller.
        return SealedSessionSecret(nonce = cipher.iv, ciphertext = ciphertext)
    }

    /** Null when the key is gone, or the nonce, ciphertext or aad do not match. */
    override fun open(sealedSecret: SealedSessionSecret, aad: ByteArray): ByteArray? = runCatching {
        val key = existingKey() ?: return null
        Cipher.getInstance(Transformation).run {
            init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(AuthenticationTagBits, sealedSecret.nonce))
            updateAAD(aad)
            // A mismatched nonce, aad or ciphertext makes doFinal throw, and runCatching turns
            // that into null.
            doFinal(sealedSecret.ciphertext)
        }
    }.getOrNull()

    private fun existingKey(): SecretKey? =
        (androidKeyStore().getEntry(keyAlias, null) as? KeyStore.SecretKeyEntry)?.secretKey

    private fun generateKey(): SecretKey {
        // Requiring randomized encryption is what makes seal leave the nonce to the Keystore.
        val spec = KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setRandomizedEncryptionRequired(true)
            .setKeySize(256)
            .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStoreProvider)
            .apply { init(spec) }
            .generateKey()
    }

    /**
     * load(null) must run before getEntry can read the AndroidKeyStore.
     */
    private fun androidKeyStore(): KeyStore = KeyStore.getInstance(AndroidKeyStoreProvider).apply { load(null) }

    private companion object {
        const val AndroidKeyStoreProvider = "AndroidKeyStore"
        const val DefaultKeyAlias = "melredor.session.box.v1"
        const val Transformation = "AES/GCM/NoPadding"
        const val AuthenticationTagBits = 128
    }
}
