package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.crypto.WrongPassphraseException
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.auth.PasswordResetConfirmRequest
import com.melredor.android.feature.vault.VaultKeyEnvelopeRepository
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Orchestrates the recovery-phrase flows: enrolls a phrase, verifies it (server-side, or offline when
 * the server is unreachable), and resets the master password.
 *
 * The phrase itself is never sent; the server only receives a verifier derived from it
 * (see [RecoveryPhraseVerifier]).
 */
class RecoveryPhraseRepository(
    private val apiClient: MelreDorApiClient,
    private val envelopeRepository: VaultKeyEnvelopeRepository,
    private val localStore: RecoveryPhraseLocalStore,
    /** Returns the in-memory DEK, or null when the vault is locked; injectable for tests. */
    private val dekProvider: () -> ByteArray? = { VaultMasterKeyProvider.masterKey() },
    private val setMasterKey: (ByteArray) -> Unit = { VaultMasterKeyProvider.setMasterKey(it) },
    /** Syncs the recovery-phrase envelope cross-device. */
    private val recoveryEnvelopeRepository: RecoveryEnvelopeRepository? = null,
    /** Whether an owner session is held. */
    private val hasSession: () -> Boolean = { false },
    /** Signs the owner in with e-mail and password. */
    private val signIn: (email: String, password: String) -> OwnerAuthResult = { _, _ -> OwnerAuthResult.Failed(ApiResult.Failure("Sign-in is not available.")) },
    private val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Enrolls a recovery phrase: wraps the in-memory DEK with the phrase (local fallback) AND registers
     * the server verifier, so reset works online & offline. Network failures are surfaced to the caller.
     */
    fun enroll(phrase: String, email: String? = null): ApiResult<OperationResponse> {
        // Any exception from the well-formedness check is reported as the 12-word message, so
        // other parse errors read the same to the user.
        val normalized = runCatching { RecoveryPhraseVerifier.requireWellFormed(phrase) }.getOrElse {
            return ApiResult.Failure("Recovery phrase must be exactly 12 words.")
        }
        // Checked before anything is stored, so a locked vault leaves no local or server
        // enrollment behind.
        val dek = dekProvider()
            ?: return ApiResult.Failure("Unlock your vault before setting up a recovery phrase.")

        // Local fallback: wrap the in-memory DEK with the phrase. Done FIRST, then synced.
        localStore.enroll(normalized, dek)

        val credential = RecoveryPhraseVerifier.deriveCredential(normalized)
        val enroll = apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.createRecoveryPhrase,
                responseType = OperationResponse::class.java,
                bodyJson = encode(
                    RecoveryPhraseEnrollRequest(
                        credential.verifier,
                        credential.verifierSalt,
                        credential.verifierVersion,
                        email,
                    )
                ),
            )
        )
        // The local envelope from the step above stays in place when the server call fails, so
        // offline reset still works for this phrase.
        if (enroll is ApiResult.Failure) return enroll

        // Also sync the phrase-wrapped DEK envelope so recovery works on another signed-in device.
        val recoveryEnvelope = localStore.recoveryEnvelope()
            ?: return ApiResult.Failure("Recovery envelope could not be created.")
        // With no recoveryEnvelopeRepository this is null rather than a Failure, so enrollment
        // succeeds without any cross-device sync.
        val envSync = recoveryEnvelopeRepository?.upsertRecoveryPhrase(recoveryEnvelope)
        // A sync failure is returned even though the server verifier is already registered; the
        // caller sees failure for a partly completed enrollment.
        if (envSync is ApiResult.Failure) return envSync
        return enroll
    }

    /**
     * Verifies a recovery phrase. Online: proves knowledge via the cryptographic challenge-proof and
     * returns a server-issued `resetToken`. When the server is unreachable: falls back to the local
     * offline proof. Wrong phrase yields a [RecoveryVerifyResult.Failed] -- never a fabricated token.
     */
    fun verify(email: String, phrase: String): RecoveryVerifyResult {
        val normalized = runCatching { RecoveryPhraseVerifier.requireWellFormed(phrase) }.getOrElse {
            return RecoveryVerifyResult.Failed("Enter all 12 words.")
        }
        // Fetch the per-user challenge; on failure try the offline proof.
        val challengeResult = requestChallenge(email)
        return when (challengeResult) {
            is ApiResult.Success -> {
                // A signing error counts as a wrong phrase and does not trigger the offline
                // fallback.
                val proof = runCatching {
                    RecoveryPhraseVerifier.signChallenge(normalized, challengeResult.value)
                }.getOrElse {
                    return RecoveryVerifyResult.Failed("That recovery phrase did not match. Check the words and order.")
                }
                val verified = apiClient.execute(
                    MelreDorApiRequest(
                        endpoint = MelreDorEndpointCatalog.Auth.verifyRecoveryPhrase,
                        responseType = RecoveryPhraseTokenResponse::class.java,
                        bodyJson = encode(
                            RecoveryPhraseVerifyRequest(
                                email = email,
                                verifierVersion = proof.verifierVersion,
                                challengeId = proof.challengeId,
                                challengeProof = proof.challengeProof,
                            )
                        ),
                    )
                )
                // A Failure that carries a status code becomes Failed; only a status-less Failure
                // can reach the offline proof.
                when (verified) {
                    is ApiResult.Success -> RecoveryVerifyResult.ServerVerified(verified.value.resetToken)
                    // A wrong phrase / unreachable server: try the local offline proof.
                    is ApiResult.Failure -> offlineOrFailed(verified, normalized)
                }
            }
            is ApiResult.Failure -> offlineOrFailed(challengeResult, normalized)
        }
    }

    /**
     * Resets the master password after the phrase is verified: recovers the DEK with the phrase, re-wraps it
     * under a key derived from [newPassword], confirms the server reset via [resetToken] (when given), and
     * re-arms the in-memory DEK so the app stays usable. The phrase-wrapped recovery envelope is not re-wrapped.
     */
    fun resetMasterPassword(phrase: String, newPassword: String, resetToken: String?, email: String): ApiResult<Unit> {
        // The envelope calls need an owner session. A signed-in owner re-wraps under that session and confirms
        // last (the confirm ends every session); a signed-out owner confirms first and signs in with the new password.
        val signedOut = resetToken != null && !hasSession()
        if (signedOut) {
            confirmReset(resetToken!!, newPassword)?.let { return it }
            when (signIn(email, newPassword)) {
                OwnerAuthResult.Authenticated -> Unit
                is OwnerAuthResult.MfaRequired -> return ApiResult.Failure(
                    "Your password has been changed, but your vault key still opens with the old one. Sign in with the new " +
                        "password and your authenticator code, then reset it here again with your recovery phrase to move your vault key.",
                )
                is OwnerAuthResult.Failed -> return ApiResult.Failure("Signing in with the new password failed, so the vault key was not re-wrapped.")
            }
        }
        // Unwrap the DEK via the local phrase envelope; on a new device (local empty) fetch the
        // phrase-wrapped envelope from the server and unwrap it with the phrase.
        val local = localStore.recoveryEnvelope()
        // The local envelope always wins; the server copy is fetched only when this device holds
        // none.
        val envelope = local
            ?: when (val remote = recoveryEnvelopeRepository?.activeRecoveryPhrase()) {
                is ApiResult.Success -> remote.value.envelope
                is ApiResult.Failure -> return remote
                // Reached when no recoveryEnvelopeRepository is configured, since the safe call
                // yields null.
                null -> return ApiResult.Failure("This device has no recovery data. Enroll a recovery phrase first.")
            }
        val dek = try {
            // Only WrongPassphraseException is mapped to a failure; any other unwrap error
            // propagates to the caller.
            VaultKeyEnvelope.unwrapWithPassphrase(envelope, RecoveryPhrase.normalize(phrase))
        } catch (_: WrongPassphraseException) {
            return ApiResult.Failure("That recovery phrase did not match.")
        }

        // Re-wrap the same DEK under the new password.
        val newEnvelope = VaultKeyEnvelope.createEnvelope(dek, newPassword)
        // If this fails, the in-memory key is not re-armed (and a signed-in owner's reset is not confirmed).
        // If the confirm below fails, this envelope stays stored and the in-memory key is not re-armed.
        val put = envelopeRepository.putEnvelope(newEnvelope)
        if (put is ApiResult.Failure) return put
        // A null resetToken (the offline-verified path) skips server confirmation, so only the envelope changes.
        if (resetToken != null && !signedOut) confirmReset(resetToken, newPassword)?.let { return it }

        // Re-arm the in-memory DEK so the app stays usable on this device right away.
        setMasterKey(dek)
        // The in-memory key is set only after every earlier step has succeeded.
        return ApiResult.Success(Unit)
    }

    /** Confirms the server-side reset so the new password becomes the active credential; the failure, if any. */
    private fun confirmReset(resetToken: String, newPassword: String): ApiResult.Failure? =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.confirmPasswordReset,
                responseType = OperationResponse::class.java,
                bodyJson = encode(PasswordResetConfirmRequest(token = resetToken, newPassword = newPassword)),
            )
        ) as? ApiResult.Failure

    // Moshi looks up the adapter by the static type argument T, not by the runtime class of body.
    private inline fun <reified T> encode(body: T): String =
        moshi.adapter(T::class.java).toJson(body)

    private fun requestChallenge(email: String): ApiResult<RecoveryPhraseChallengeResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.recoveryPhraseChallenge,
                responseType = RecoveryPhraseChallengeResponse::class.java,
                bodyJson = encode(RecoveryPhraseChallengeRequest(email)),
            )
        )

    /** Offline verification when the request got no HTTP status (server unreachable), else a failure. */
    private fun offlineOrFailed(result: ApiResult.Failure, normalizedPhrase: String): RecoveryVerifyResult {
        // Only fall back to the offline proof on a transport/unavailable failure, not a wrong phrase.
        return if (result.statusCode == null && localStore.verifyOffline(normalizedPhrase)) {
            RecoveryVerifyResult.OfflineVerified
        } else {
            // A server rejection and a failed offline check give the same message, so the two
            // cases look identical to the user.
            RecoveryVerifyResult.Failed("That recovery phrase did not match. Check the words and order.")
        }
    }
}
