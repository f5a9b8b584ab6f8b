package com.melredor.android.feature.duress

import com.melredor.android.core.crypto.ClientBase64
import java.security.SecureRandom
import java.util.Base64
import org.bouncycastle.crypto.generators.SCrypt
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Derives the DURESS passcode credential: an Ed25519 private key is derived from the passcode
 * with scrypt (N=32768, r=8, p=1, 32-byte seed, domain `melredor:duress-passcode:ed25519:v1`),
 * and only the public verifier is disclosed.
 */
object DuressPasscodeCredential {

    /** scrypt domain-separation label. */
    private const val DOMAIN = "melredor:duress-passcode:ed25519:v1"

    /** scrypt output = Ed25519 seed length (32). */
    private const val KEY_LEN = 32

    /** Minimum passcode length. */
    const val MIN_LENGTH = 6

    /** scrypt cost parameters. */
    private const val SCRYPT_N = 32_768
    /**
     * Changing any scrypt parameter or DOMAIN changes every derived key, so existing stored
     * verifiers would stop matching.
     */
    private const val SCRYPT_R = 8
    private const val SCRYPT_P = 1

    /** Salt length in bytes. */
    private const val SALT_BYTES = 16

    private val secureRandom = SecureRandom()
    /**
     * Unpadded base64url turns 16 salt bytes into 22 characters and a 32-byte public key into 43.
     */
    private val b64Url: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()

    /** A public-verifier/salt pair. */
    data class Credential(
        /** base64url-without-padding raw Ed25519 public key of the derived key. */
        val verifier: String,
        /** base64url-without-padding scrypt salt. */
        val verifierSalt: String,
    )

    /** A fresh random salt (base64url) for a new enrolment. */
    fun randomSalt(): String {
        val salt = ByteArray(SALT_BYTES).also(secureRandom::nextBytes)
        return b64Url.encodeToString(salt)
    }

    /**
     * Derive the credential from [passcode] under [verifierSalt] (a fresh [randomSalt] for
     * enrolment — pass the SAME salt again to re-derive and re-match an existing verifier).
     * Deterministic for (passcode, salt): re-derivation with the stored salt reproduces the
     * stored verifier.
     */
    fun derive(
        passcode: String,
        verifierSalt: String = randomSalt(),
    ): Credential {
        // The default salt is fresh on each call, so omitting it never reproduces an existing
        // verifier.
        val privateKey = privateKey(passcode, verifierSalt)
        return Credential(
            verifier = b64Url.encodeToString(privateKey.generatePublicKey().encoded),
            verifierSalt = verifierSalt,
        )
    }

    /** Whether [passcode] (with the stored [verifierSalt]) reproduces the stored [verifier]. */
    fun matches(
        passcode: String,
        verifierSalt: String,
        verifier: String,
    ): Boolean = runCatching { derive(passcode, verifierSalt).verifier == verifier }
        .getOrDefault(false)

    /**
     * Sign the server's [challenge] with the passcode-derived key: decode the base64 nonce,
     * Ed25519-sign it, echo the challengeId + base64url signature.
     */
    fun signChallenge(
        passcode: String,
        challenge: DuressChallengeResponse,
    ): DuressSignalRequest {
        // Decoding or derivation failures propagate here, unlike matches(), which turns them into
        // false.
        val nonce = ClientBase64.decode(challenge.nonce)
        val signer = Ed25519Signer().apply {
            init(true, privateKey(passcode, challenge.verifierSalt))
            update(nonce, 0, nonce.size)
        }
        return DuressSignalRequest(
            challengeId = challenge.challengeId,
            challengeProof = b64Url.encodeToString(signer.generateSignature()),
        )
    }

    /** Stretch (passcode, salt) → the 32-byte Ed25519 seed → private key (raw 32-byte form). */
    private fun privateKey(
        passcode: String,
        verifierSalt: String,
    ): Ed25519PrivateKeyParameters {
        // scrypt needs about 128·N·r bytes, here 128 × 32768 × 8 = 32 MiB, per call.
        val seed = SCrypt.generate(
            passcode.toByteArray(Charsets.UTF_8),
            domainSalt(ClientBase64.decode(verifierSalt)),
            SCRYPT_N,
            SCRYPT_R,
            SCRYPT_P,
            KEY_LEN,
        )
        // Reads KEY_LEN bytes from offset 0, so KEY_LEN must stay the 32-byte Ed25519 seed size.
        return Ed25519PrivateKeyParameters(seed, 0)
    }

    /** `domain || 0x00 || salt`. */
    private fun domainSalt(salt: ByteArray): ByteArray {
        val domain = DOMAIN.toByteArray(Charsets.UTF_8)
        // The 34-byte domain, one separator and a 16-byte salt make 51 bytes.
        val out = ByteArray(domain.size + 1 + salt.size)
        System.arraycopy(domain, 0, out, 0, domain.size)
        // The zero byte marks where the domain ends and the salt begins.
        out[domain.size] = 0
        System.arraycopy(salt, 0, out, domain.size + 1, salt.size)
        return out
    }
}
