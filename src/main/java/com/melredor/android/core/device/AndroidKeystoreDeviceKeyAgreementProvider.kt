package com.melredor.android.core.device

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.melredor.android.core.crypto.DeviceKeyTransfer
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PublicKey
import java.security.spec.ECGenParameterSpec

/**
 * Android Keystore-backed device key-agreement provider that generates and stores an ECDH P-256
 * keypair.
 *
 * The private key stays in the Android Keystore. It is used solely for ECDH shared-secret derivation.
 */
class AndroidKeystoreDeviceKeyAgreementProvider(
    private val keyAlias: String = DefaultKeyAlias,
) {
    /** Returns the X.509 SubjectPublicKeyInfo encoding of this device's ECDH public key. */
    fun publicKeyBytes(): ByteArray =
        getOrCreateEntry().certificate.publicKey.encoded

    /** Returns this device's ECDH public key encoded by [DeviceKeyTransfer]. */
    fun publicKeyB64(): String =
        DeviceKeyTransfer.encodePublicKey(getOrCreateEntry().certificate.publicKey)

    /**
     * Derives the ECDH shared secret using this device's Keystore private key and [peerPublicKey].
     */
    fun sharedSecret(peerPublicKey: PublicKey): ByteArray =
        DeviceKeyTransfer.ecdh(getOrCreateEntry().privateKey, peerPublicKey)

    /** Deletes the ECDH key from the Android Keystore. */
    fun clearKey(): Boolean =
        runCatching {
            // A missing alias still counts as success. Any keystore exception makes this return
            // false.
            val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
            if (keyStore.containsAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias)
            }
        }.fold(onSuccess = { true }, onFailure = { false })

    /**
     * Generates a keypair only when the alias holds no private-key entry, so later calls reuse the
     * same key.
     */
    private fun getOrCreateEntry(): KeyStore.PrivateKeyEntry {
        val keyStore = KeyStore.getInstance(AndroidKeyStore).apply { load(null) }
        return keyStore.getEntry(keyAlias, null) as? KeyStore.PrivateKeyEntry
            ?: run {
                generateKeyPair()
                // The keystore is loaded again so the entry just created is read back from it.
                KeyStore.getInstance(AndroidKeyStore)
                    .apply { load(null) }
                    .getEntry(keyAlias, null) as KeyStore.PrivateKeyEntry
            }
    }

    private fun generateKeyPair() {
        val generator = KeyPairGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_EC,
            AndroidKeyStore,
        )
        val spec = KeyGenParameterSpec.Builder(
            keyAlias,
            KeyProperties.PURPOSE_AGREE_KEY,
        )
            .setAlgorithmParameterSpec(ECGenParameterSpec(EcCurveName))
            .setUserAuthenticationRequired(false)
            .build()
        generator.initialize(spec)
        generator.generateKeyPair()
    }

    private companion object {
        /**
         * Changing this alias leaves the old key unused and gives the device a new public key.
         */
        const val DefaultKeyAlias = "melredor_device_keyagreement_ecdh_p256_v1"
        const val AndroidKeyStore = "AndroidKeyStore"
        const val EcCurveName = "secp256r1"
    }
}
