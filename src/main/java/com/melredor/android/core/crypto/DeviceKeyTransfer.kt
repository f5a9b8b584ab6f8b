package com.melredor.android.core.crypto

import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.KeyAgreement

/**
 * Device-to-device key transfer over an ephemeral ECDH exchange.
 *
 * PROTOCOL
 * --------
 *  1. The **sender** wraps a payload (e.g. the 32-byte DEK) to the **receiver's**
 *     public key:
 *        eph_sender = freshKeyPair(); sharedSecret = ECDH(eph_sender, receiver_pub)
 *        session    = SHA-256(sharedSecret || eph_sender.pub_x509)
 *        wire       = b64url(eph_sender.pub_x509) + '.' + VaultCrypto.encrypt(b64(payload), session)
 *  2. The **receiver** holds the private half of `receiver_pub` and unwraps:
 *        sharedSecret = ECDH(receiver_priv, eph_sender.pub); session = SHA-256(sharedSecret || eph_sender.pub_x509);
 *        payload = b64decode(VaultCrypto.decrypt(body, session))
 *  3. Only the `wire` string crosses devices.
 *
 * PRIMITIVES
 * ----------
 *  - ECDH on NIST **P-256** (secp256r1) via `KeyAgreement.getInstance("ECDH")`.
 *  - Session key: SHA-256 over the shared secret followed by the sender's ephemeral public key.
 *  - Payload cipher: [VaultCrypto].
 *  - Encodings: the ephemeral public key is **base64url, unpadded**; the payload is
 *    **standard base64** before encryption. Decoding goes through [ClientBase64].
 */
object DeviceKeyTransfer {
    private const val CURVE = "secp256r1"
    private const val SEPARATOR = '.'

    private val secureRandom = SecureRandom()
    /** base64url, no padding — ephemeral public key wire form. */
    private val b64Url = Base64.getUrlEncoder().withoutPadding()
    /** STANDARD base64, padding kept. */
    private val b64 = Base64.getEncoder()

    /**
     * Wrap [payload] (e.g. the 32-byte DEK) to the receiver's public key
     * [recipientPublicKeyX509B64]. Returns the opaque `wire` string to transmit.
     * [random] feeds the sender's ephemeral keypair.
     */
    fun wrapToPublicKey(payload: ByteArray, recipientPublicKeyX509B64: String, random: SecureRandom = secureRandom): String {
        val recipientPub = decodePublicKey(recipientPublicKeyX509B64)
        // Sender's ephemeral keypair — discarded after this one message.
        val sender = generateKeyPair(random)
        // For P-256 the raw secret is the 32-byte x-coordinate. It is only used after hashing with
        // the sender key, never directly as a key.
        val shared = ecdh(sender.private, recipientPub)
        val senderPubX509 = sender.public.encoded
        // Argument order (secret, then sender key) must match unwrap. Both sides hash the same
        // X.509 bytes that travel in the wire.
        val session = deriveSessionKey(shared, senderPubX509)
        // The payload is base64-encoded to text before encryption; `unwrap` decodes it back.
        val ammo = VaultCrypto.encrypt(b64.encodeToString(payload), session)
        // base64url never contains '.', so the first '.' in the wire always ends the key part,
        // even if the ciphertext holds one.
        return b64Url.encodeToString(senderPubX509) + SEPARATOR + ammo
    }

    /**
     * Unwrap a [wire] string addressed to the holder of [privateKey].
     * `VaultCrypto.decrypt` yields the base64 form of the original payload bytes,
     * which is base64-decoded back to the payload.
     */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun unwrapWithPrivateKey(wire: String, privateKey: PrivateKey): ByteArray =
        unwrap(wire) { ephemeralPub -> ecdh(privateKey, ephemeralPub) }

    /** Unwrap with an injected shared-secret function, for callers whose private key
     * cannot be handed over directly. */
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun unwrap(wire: String, agree: (PublicKey) -> ByteArray): ByteArray {
        val sep = wire.indexOf(SEPARATOR)
        // sep > 0 rejects an empty key part and sep < length - 1 rejects an empty body. A missing
        // '.' gives -1 and fails too.
        require(sep > 0 && sep < wire.length - 1) { "Malformed device key-share wire" }
        val senderPubX509 = ClientBase64.decode(wire.substring(0, sep))
        val ciphertextB64 = wire.substring(sep + 1)
        // Invalid X.509 bytes throw InvalidKeySpecException here, before any agreement runs.
        val senderPub = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(senderPubX509))
        val shared = agree(senderPub)
        val session = deriveSessionKey(shared, senderPubX509)
        // The decrypted text is the standard base64 produced by wrapToPublicKey, and ClientBase64
        // accepts that alphabet.
        return ClientBase64.decode(VaultCrypto.decrypt(ciphertextB64, session))
    }

    /** Raw ECDH shared secret between [privateKey] and [publicKey]. */
    fun ecdh(privateKey: PrivateKey, publicKey: PublicKey): ByteArray =
        KeyAgreement.getInstance("ECDH").apply {
            init(privateKey)
            // Two-party ECDH has a single phase, hence lastPhase = true.
            doPhase(publicKey, true)
        }.generateSecret()

    /** Generates a P-256 keypair from [random]. */
    fun generateKeyPair(random: SecureRandom = secureRandom): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec(CURVE), random)
        return generator.generateKeyPair()
    }

    /** Base64 (standard, padded) X.509 SubjectPublicKeyInfo DER — the portable form of a [PublicKey]. */
    fun encodePublicKey(key: PublicKey): String = b64.encodeToString(key.encoded)

    // ---- internals --------------------------------------------------------

    /** Decode a base64 X.509 SPKI into an EC [PublicKey] via [ClientBase64]. */
    private fun decodePublicKey(x509B64: String): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(ClientBase64.decode(x509B64)))

    /** SHA-256 over the shared secret followed by the sender's ephemeral public key → 256-bit session key. */
    private fun deriveSessionKey(sharedSecret: ByteArray, senderPubX509: ByteArray): ByteArray {
        // Example: a 32-byte P-256 secret followed by a 91-byte uncompressed X.509 key hashes to a
        // 32-byte session key.
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(sharedSecret)
        digest.update(senderPubX509)
        return digest.digest()
    }
}
