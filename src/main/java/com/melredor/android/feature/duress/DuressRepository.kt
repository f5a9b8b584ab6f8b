/*
 * Wraps the duress endpoints of the API client. It binds and clears a passcode verifier, and it
 * raises a signal in two steps: fetch a server challenge, sign it locally with the passcode, then
 * post the proof. JSON bodies are written by Moshi adapters held per instance.
 */
package com.melredor.android.feature.duress

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.auth.OperationResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * A Moshi passed in must handle Kotlin data classes; the default one adds the reflective Kotlin
 * adapter factory for that.
 */
class DuressRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * Adapters are built once per repository and reused for every request body.
     */
    private val verifierAdapter = moshi.adapter(DuressVerifierRequest::class.java)
    private val signalAdapter = moshi.adapter(DuressSignalRequest::class.java)

    /** Publishes the duress verifier derived from [credential]. */
    fun bindVerifier(credential: DuressPasscodeCredential.Credential): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.bindDuressVerifier,
                responseType = OperationResponse::class.java,
                bodyJson = verifierAdapter.toJson(
                    DuressVerifierRequest(
                        verifier = credential.verifier,
                        verifierSalt = credential.verifierSalt,
                    ),
                ),
            ),
        )

    /** Clears the duress verifier. */
    fun clearVerifier(): ApiResult<OperationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.clearDuressVerifier,
                responseType = OperationResponse::class.java,
            ),
        )

    /**
     * Private, so a challenge is fetched only inside raiseSignal, which uses it at once.
     */
    private fun challenge(): ApiResult<DuressChallengeResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.duressChallenge,
                responseType = DuressChallengeResponse::class.java,
            ),
        )

    /**
     * Fetches a challenge, signs it with [passcode] and sends the proof.
     * Silently gives up if the challenge or the signing fails.
     */
    fun raiseSignal(passcode: String) {
        // Any non-success result, or a success with a null value, ends the call and nothing is
        // sent.
        val challenge = (challenge() as? ApiResult.Success)?.value ?: return
        // Exceptions from signing become null and also end the call; the proof must be a
        // DuressSignalRequest because signalAdapter writes it.
        val proof = runCatching { DuressPasscodeCredential.signChallenge(passcode, challenge) }.getOrNull() ?: return
        // The send's result is discarded, so the caller learns nothing about delivery.
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Auth.duressSignal,
                responseType = Unit::class.java,
                bodyJson = signalAdapter.toJson(proof),
            ),
        )
    }
}
