/*
 * Signs payloads with an ECDSA P-256 key kept in the Android Keystore under one alias, creating
 * the keypair on first use. Both publicKeyBytes and sign go through getOrCreateEntry, so either
 * call may generate the key. After clearKey, the next call creates a new keypair with a different
 * public key.
 */
package com.melredor.android.core.device

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.Signature
import java.security.spec.ECGenParameterSpec

class AndroidKeystoreDeviceSigningKeyProvider(
    private val keyAlias: String = DefaultKeyAlias,
) : DeviceSigningKeyProvider {
    override val keyAlgorithm: DeviceKeyAlgorithm = DeviceKeyAlgorithm.EcdsaP256
    override val signatureAlgorithm: String = SignatureAlgorithm

    /**
     * Returns the encoded form of the public key in the entry's certificate.
     */
    override fun publicKeyBytes(): ByteArray =
        getOrCreateEntry().certificate.publicKey.encoded

    /**
     * SHA256withECDSA matches the SHA-256 digest the key is limited to in generateKeyPair.
     */
    override fun sign(payload: ByteArray): ByteArray {
        val signature = Signature.getInstance(SignatureAlgorithm)
        signature.initSign(getOrCreateEntry().privateKey)
        signature.update(payload)
        return signature.sign()
    }

    /**
     * Returns true also when no key existed, and false only if a keystore call throws.
     */
    override fun clearKey(): Boolean =
        runCatching {
            val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
            if (keyStore.containsAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias)
            }
        }.fold(
            onSuccess = { true },
            onFailure = { false },
        )

    private fun getOrCreateEntry(): KeyStore.PrivateKeyEntry {
        val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
        // A missing alias, or an entry that is not a private-key entry, falls through to key
        // generation.
        return keyStore.getEntry(keyAlias, null) as? KeyStore.PrivateKeyEntry
            ?: run {
                generateKeyPair()
                // The keystore is loaded again after generation so the new entry is read; the hard
                // cast throws if the entry is still missing.
                KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
                    .getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
            }
    }

    private fun generateKeyPair() {
        val generator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_EC,
            AndroidKeyStore,
        )
        // Limits the key to signing and verifying with SHA-256 on secp256r1, with no user
        // authentication needed.
        generator.initialize(
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY,
            )
                .setAlgorithmParameterSpec(ECGenParameterSpec(EcCurveName))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setUserAuthenticationRequired(false)
                .build(),
        )
        generator.generateKeyPair()
    }

    private companion object {
        const val DefaultKeyAlias = "melredor_device_identity_ecdsa_p256_v1"
        const val AndroidKeyStore = "AndroidKeyStore"
        const val EcCurveName = "secp256r1"
        const val SignatureAlgorithm = "SHA256withECDSA"
    }
}
