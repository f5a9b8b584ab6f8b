/*
 * Turns a recovery phrase into an Ed25519 key by running scrypt over the normalized phrase and a
 * domain-prefixed salt, so the same phrase and salt always give the same key. deriveCredential
 * makes a fresh random salt by default and returns the public key, salt and version tag.
 * signChallenge rebuilds the private key from the challenge's salt and signs the challenge nonce
 * with it. Both run requireWellFormed first, so keys come from the normalized text, not the raw
 * input.
 */
package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.crypto.ClientBase64
import java.security.SecureRandom
import java.util.Base64
import org.bouncycastle.crypto.generators.SCrypt
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Derives an Ed25519 verifier from a recovery phrase and signs recovery challenges with it,
 * so knowledge of the phrase can be proven without sending the phrase itself.
 */
object RecoveryPhraseVerifier {
    const val VERSION = "CLIENT_VERIFIER_V1"

    private const val DOMAIN = "melredor:recovery-phrase:ed25519:v1"
    private const val SALT_BYTES = 16
    private const val SCRYPT_N = 32768
    private const val SCRYPT_R = 8
    private const val SCRYPT_P = 1
    private const val KEY_LEN = 32
    private val secureRandom = SecureRandom()
    private val b64Url = java.util.Base64.getUrlEncoder().withoutPadding()

    fun normalize(phrase: String): String = RecoveryPhrase.normalize(phrase)

    fun requireWellFormed(phrase: String): String {
        val normalized = normalize(phrase)
        // Words are counted by splitting on single spaces, so the count is only right if normalize
        // leaves exactly one space between words.
        require(normalized.isNotEmpty() && normalized.split(" ").size == 12) {
            "Recovery phrase must be exactly 12 words."
        }
        return normalized
    }

    fun deriveCredential(
        phrase: String,
        verifierSalt: String = randomVerifierSalt(),
    ): RecoveryPhraseVerifierCredential {
        val normalizedPhrase = requireWellFormed(phrase)
        // With the default salt each call gives a new verifier; passing a stored salt reproduces
        // the earlier one.
        val seed = privateKey(normalizedPhrase, verifierSalt)
        // The 32-byte public key encodes to 43 URL-safe characters without padding.
        val publicKey = b64Url.encodeToString(seed.generatePublicKey().encoded)
        return RecoveryPhraseVerifierCredential(
            verifier = publicKey,
            verifierSalt = verifierSalt,
            verifierVersion = VERSION,
        )
    }

    fun signChallenge(
        phrase: String,
        challenge: RecoveryPhraseChallengeResponse,
    ): RecoveryPhraseChallengeProof {
        // The version is checked before the costly scrypt run, so a mismatched challenge fails
        // fast.
        require(challenge.verifierVersion == VERSION) { "Unsupported recovery verifier version." }
        val normalizedPhrase = requireWellFormed(phrase)
        val seed = privateKey(normalizedPhrase, challenge.verifierSalt)
        // The signature covers the decoded nonce bytes, not their Base64 text.
        val nonce = ClientBase64.decode(challenge.challengeNonce)
        val signer = Ed25519Signer().apply {
            // Passing true puts the signer in signing mode with the derived private key.
            init(true, seed)
            update(nonce, 0, nonce.size)
        }
        return RecoveryPhraseChallengeProof(
            verifierVersion = VERSION,
            challengeId = challenge.challengeId,
            challengeProof = b64Url.encodeToString(signer.generateSignature()),
        )
    }

    private fun privateKey(normalizedPhrase: String, verifierSalt: String): Ed25519PrivateKeyParameters {
        // With N=32768 and r=8, scrypt needs about 128*N*r = 32 MiB of memory per call, and its
        // 32-byte output is the Ed25519 seed.
        val seed = SCrypt.generate(
            normalizedPhrase.toByteArray(Charsets.UTF_8),
            domainSalt(ClientBase64.decode(verifierSalt)),
            SCRYPT_N,
            SCRYPT_R,
            SCRYPT_P,
            KEY_LEN,
        )
        return Ed25519PrivateKeyParameters(seed, 0)
    }

    private fun randomVerifierSalt(): String {
        val salt = ByteArray(SALT_BYTES)
        secureRandom.nextBytes(salt)
        // The 16 random bytes encode to 22 characters.
        return b64Url.encodeToString(salt)
    }

    /** Domain string, a zero separator byte, then the salt. */
    private fun domainSalt(salt: ByteArray): ByteArray =
        ByteArray(DOMAIN.toByteArray(Charsets.UTF_8).size + 1 + salt.size).also {
            // With the 35-byte domain and a 16-byte salt, the buffer is 35+1+16 = 52 bytes.
            val domain = DOMAIN.toByteArray(Charsets.UTF_8)
            System.arraycopy(domain, 0, it, 0, domain.size)
            it[domain.size] = 0
            System.arraycopy(salt, 0, it, domain.size + 1, salt.size)
        }
}
