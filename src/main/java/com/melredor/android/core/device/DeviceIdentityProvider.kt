/*
 * Builds this device's identity from a signing key and a persisted id, then derives registration,
 * revocation and challenge-signature payloads from that identity. The other public methods except
 * clearLocalIdentity go through currentIdentity, so any of them may write a new id binding. The
 * SHA-256 fingerprint of the public key ties the stored id to the key.
 */
package com.melredor.android.core.device

import com.melredor.android.core.network.MelreDorEndpointCatalog
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SignatureException
import java.util.Locale

class DeviceIdentityProvider(
    private val identityStore: DeviceIdentityStore,
    private val signingKeyProvider: DeviceSigningKeyProvider,
    private val byteStringEncoder: DeviceByteStringEncoder,
    private val deviceNameProvider: DeviceNameProvider,
    private val idGenerator: DeviceIdGenerator = UuidDeviceIdGenerator,
) {
    /**
     * The key bytes are read once, so the encoded key and its fingerprint always describe the same
     * bytes.
     */
    fun currentIdentity(): LocalDeviceIdentity {
        val publicKeyBytes = signingKeyProvider.publicKeyBytes()
        val publicKeyFingerprint = publicKeyBytes.sha256Hex()
        return LocalDeviceIdentity(
            deviceId = getOrCreateDeviceId(publicKeyFingerprint),
            deviceName = normalizedDeviceName(),
            publicKey = EncodedDevicePublicKey(
                algorithm = signingKeyProvider.keyAlgorithm,
                x509SubjectPublicKeyInfoB64 = byteStringEncoder.encode(publicKeyBytes),
                sha256Fingerprint = publicKeyFingerprint,
            ),
        )
    }

    fun registrationDraft(): DeviceRegistrationDraft {
        val identity = currentIdentity()
        return DeviceRegistrationDraft(
            deviceId = identity.deviceId,
            deviceName = identity.deviceName,
            devicePublicKeyB64 = identity.publicKey.x509SubjectPublicKeyInfoB64,
            publicKeyFingerprint = identity.publicKey.sha256Fingerprint,
            keyAlgorithm = identity.publicKey.algorithm,
            endpoint = MelreDorEndpointCatalog.Devices.register,
            contractVerification = MelreDorEndpointCatalog.Devices.register.verification,
        )
    }

    fun revocationDraft(): DeviceRevocationDraft {
        val deviceId = currentIdentity().deviceId
        return DeviceRevocationDraft(
            deviceId = deviceId,
            endpoint = MelreDorEndpointCatalog.Devices.revoke(deviceId),
        )
    }

    /**
     * The challenge is validated before the identity lookup, which may write to the store. The
     * signature covers the framed payload built from the device id and the challenge, not the raw
     * challenge.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class)
    fun signChallenge(challenge: ByteArray): DeviceChallengeSignature {
        DeviceChallengeFrame.requireValidChallenge(challenge)
        val identity = currentIdentity()
        return DeviceChallengeSignature(
            deviceId = identity.deviceId,
            signatureB64 = byteStringEncoder.encode(
                signingKeyProvider.sign(
                    DeviceChallengeFrame.payload(identity.deviceId, challenge),
                ),
            ),
            signatureAlgorithm = signingKeyProvider.signatureAlgorithm,
            challengeFrameVersion = "melredor-device-challenge-v1",
        )
    }

    /**
     * Both clears run before their results are combined, so the key is still cleared when the
     * store clear fails. The result is true only if both succeed.
     */
    fun clearLocalIdentity(): Boolean {
        val storeCleared = identityStore.clearIdentityBinding()
        val keyCleared = signingKeyProvider.clearKey()
        return storeCleared && keyCleared
    }

    // A stored id is reused only while it is still bound to the current public key.
    private fun getOrCreateDeviceId(publicKeyFingerprint: String): String {
        // A stored id is trimmed, and one that fails the id pattern is discarded, which forces a
        // new id.
        val storedDeviceId = identityStore
            .readDeviceId()
            ?.trim()
            ?.takeIf(::isSupportedDeviceId)
        val storedPublicKeyFingerprint = identityStore.readPublicKeyFingerprint()?.trim()
        // When no fingerprint is stored, the nullable equals returns false. The comparison ignores
        // case, so "AB12" matches "ab12".
        if (storedDeviceId != null && storedPublicKeyFingerprint.equals(publicKeyFingerprint, ignoreCase = true)) {
            return storedDeviceId
        }

        // A generated id that fails the pattern throws IllegalArgumentException, and a failed
        // write throws IllegalStateException, so an id is never returned unless it was persisted.
        val generatedDeviceId = idGenerator.nextDeviceId().trim()
        require(isSupportedDeviceId(generatedDeviceId)) {
            "Generated MelreDor device id is invalid"
        }
        check(identityStore.writeIdentityBinding(generatedDeviceId, publicKeyFingerprint)) {
            "Unable to persist MelreDor device id"
        }
        return generatedDeviceId
    }

    /**
     * For example, "  Pixel \t 8 " becomes "Pixel 8". Names longer than 80 characters are cut, and
     * a blank result becomes "Android device".
     */
    private fun normalizedDeviceName(): String = deviceNameProvider
        .deviceName()
        .trim()
        .replace(WhitespacePattern, " ")
        .take(MaxDeviceNameLength)
        .ifBlank { DefaultDeviceName }

    private companion object {
        const val DefaultDeviceName = "Android device"
        const val MaxDeviceNameLength = 80
        val WhitespacePattern = Regex("""\s+""")
        /**
         * The whole id must match: 1 to 128 letters, digits, dots, underscores, colons or hyphens.
         */
        val DeviceIdPattern = Regex("""[A-Za-z0-9._:-]{1,128}""")

        fun isSupportedDeviceId(deviceId: String): Boolean = DeviceIdPattern.matches(deviceId)
    }
}

/**
 * Masking with 0xff turns byte -1 into 255, which prints as "ff". The result is 64 lowercase hex
 * characters.
 */
private fun ByteArray.sha256Hex(): String = MessageDigest
    .getInstance("SHA-256")
    .digest(this)
    .joinToString(separator = "") { "%02x".format(Locale.US, it.toInt() and 0xff) }
