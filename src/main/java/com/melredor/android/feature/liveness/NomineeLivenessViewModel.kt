/*
 * Drives a single liveness attempt: start opens a session and stores it, then submit seals the
 * selfie with the given key bytes and posts it under that session's ID. Every transition passes
 * through emit, which updates state before notifying onStateChange. Both network lambdas are
 * called directly, so the work runs on whichever thread calls start or submit.
 */
package com.melredor.android.feature.liveness

import com.melredor.android.core.crypto.VaultBlobSeal
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult

class NomineeLivenessViewModel(
    private val startSession: () -> ApiResult<LivenessSession>,
    private val submitSelfie: (sessionId: String, request: LivenessSubmitRequest) -> ApiResult<LivenessResult>,
    private val onStateChange: (NomineeLivenessState) -> Unit = {},
) {
    var state: NomineeLivenessState = NomineeLivenessState.Idle
        private set

    // Survives a failed submit, so submit can be retried without calling start again; it is
    // cleared only when start fails.
    private var session: LivenessSession? = null

    fun start() {
        emit(NomineeLivenessState.Starting)
        when (val result = startSession()) {
            is ApiResult.Success -> {
                session = result.value
                emit(NomineeLivenessState.Ready(result.value))
            }
            is ApiResult.Failure -> {
                session = null
                emit(NomineeLivenessState.Failed(result.message, session = null))
            }
        }
    }

    fun submit(
        selfieBase64: String,
        dek: ByteArray,
    ) {
        val currentSession = session
        if (currentSession == null) {
            emit(NomineeLivenessState.Failed("Start the liveness check before sending a selfie.", null))
            return
        }
        emit(NomineeLivenessState.Submitting(currentSession))
        // Only the returned blob and wrapped value fill the request, so the raw selfie string
        // itself is never sent.
        val sealedBlob = VaultBlobSeal.seal(
            selfieBase64,
            dek,
            VaultCategory.DOCUMENTS,
        )
        val request = LivenessSubmitRequest(
            encryptedSelfieBlob = sealedBlob.encryptedBlob,
            wrappedDek = sealedBlob.wrappedDek,
        )
        when (val result = submitSelfie(currentSession.sessionId, request)) {
            is ApiResult.Success -> emit(NomineeLivenessState.Completed(result.value))
            is ApiResult.Failure -> emit(NomineeLivenessState.Failed(result.message, currentSession))
        }
    }

    private fun emit(next: NomineeLivenessState) {
        state = next
        onStateChange(next)
    }
}
