package com.melredor.android.feature.recovery

import com.melredor.android.core.crypto.KeyEnvelope
import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.recovery.RecoveryReconstruction

/**
 * Drives a locked-out owner's social recovery: start with the account email, confirm the emailed
 * code, wait for the trusted contacts to approve, rebuild the vault key on this device from the
 * released shares, wrap it under a new passphrase, then complete.
 *
 * The request calls, the reconstruction and the key store are injected, so this runs on the JVM
 * without Android. Every step reports through [onState]; errors met while awaiting approvals stay
 * on [RecoveryState.AwaitingApprovals.error] so the approvals view is not lost.
 */
class RecoveryViewModel(
    private val initiate: (RecoveryInitiateRequest) -> ApiResult<RecoveryInitiateResponse>,
    private val verify: (RecoveryVerifyRequest) -> ApiResult<RecoveryVerifyResponse>,
    private val status: (String) -> ApiResult<RecoveryStatusResponse>,
    private val releasedShareEnvelopes: (String) -> ApiResult<ReleasedShareEnvelopesResponse>,
    private val recordClientReconstruction: (String, ClientReconstructionRequest) -> ApiResult<RecoveryReconstructionResponse>,
    private val complete: (String, RecoveryCompletionRequest) -> ApiResult<RecoveryCompleteResponse>,
    /** The recovery session's public key; contacts seal their released shares to it. */
    private val publicKeySpki: String,
    /** Opens the released shares with the session's private key and combines them. */
    private val reconstruct: (ReleasedShareEnvelopesResponse) -> ByteArray,
    private val putEnvelope: (KeyEnvelope) -> ApiResult<Unit>,
    private val setMasterKey: (ByteArray) -> Unit,
    private val lastInitiateAtEpochMs: () -> Long?,
    private val recordInitiateAt: (Long) -> Unit,
    private val onState: (RecoveryState) -> Unit = {},
    private val now: () -> Long = System::currentTimeMillis,
) {
    var state: RecoveryState = RecoveryState.Idle
        private set

    /** Starts a recovery for [email]; the server emails a one-time code. */
    fun start(email: String) {
        val account = email.trim()
        if (account.isEmpty()) {
            emit(RecoveryState.Error(EMAIL_REQUIRED))
            return
        }
        emit(RecoveryState.Busy)
        when (val result = initiate.invoke(RecoveryInitiateRequest(email = account, recoverySessionPublicKey = publicKeySpki))) {
            is ApiResult.Success -> {
                recordInitiateAt(now())
                emit(RecoveryState.OtpRequired(result.value.recoveryId))
            }
            is ApiResult.Failure -> emit(RecoveryState.Error(result.message))
        }
    }

    /** Confirms the emailed code; the contacts are then asked to approve. */
    fun verify(otp: String) {
        val pending = state as? RecoveryState.OtpRequired ?: return
        emit(RecoveryState.Busy)
        when (val result = verify.invoke(RecoveryVerifyRequest(recoveryRequestId = pending.recoveryId, otp = otp.trim()))) {
            is ApiResult.Success -> emit(
                RecoveryState.AwaitingApprovals(
                    recoveryId = result.value.recoveryId.ifBlank { pending.recoveryId },
                    approvalsReceived = 0,
                    approvalsRequired = result.value.contactsRequired,
                ),
            )
            is ApiResult.Failure -> emit(RecoveryState.Error(result.message))
        }
    }

    /** Re-reads the approval count. Anything but the approvals view is left alone. */
    fun pollApprovals() {
        val awaiting = state as? RecoveryState.AwaitingApprovals ?: return
        when (val result = status.invoke(awaiting.recoveryId)) {
            is ApiResult.Success -> emit(
                awaiting.copy(
                    approvalsReceived = result.value.approvalsReceived,
                    approvalsRequired = result.value.approvalsRequired,
                    keyReconstructed = awaiting.keyReconstructed || result.value.keyReconstructed,
                    error = null,
                ),
            )
            is ApiResult.Failure -> emit(awaiting.copy(error = result.message))
        }
    }

    /** Manual refresh of the approvals, the same read as the poll. */
    fun refresh() = pollApprovals()

    /**
     * Rebuilds the vault key from the released shares, proves it to the server, wraps it under
     * [newPassphrase] and stores that envelope. The key only becomes this device's vault key once
     * the new envelope is stored.
     */
    fun rebuild(newPassphrase: String) {
        val awaiting = state as? RecoveryState.AwaitingApprovals ?: return
        if (!awaiting.approvalThresholdMet) {
            emit(awaiting.copy(error = NOT_ENOUGH_APPROVALS))
            return
        }
        if (newPassphrase.isBlank()) {
            emit(awaiting.copy(error = PASSPHRASE_REQUIRED))
            return
        }
        emit(RecoveryState.Busy)
        val released = when (val result = releasedShareEnvelopes.invoke(awaiting.recoveryId)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> {
                emit(awaiting.copy(error = result.message))
                return
            }
        }
        // Any failure to open or combine the shares names its cause and changes nothing.
        val dek = try {
            reconstruct(released)
        } catch (e: Exception) {
            emit(awaiting.copy(error = e.message ?: REBUILD_FAILED))
            return
        }
        val proof = ClientReconstructionRequest(
            recoveredKeyCommitment = RecoveryReconstruction.recoveredKeyCommitment(dek),
            reconstructionProof = RecoveryReconstruction.reconstructionProof(
                released.shares.mapNotNull { it.releasedShareEnvelopeHash },
            ),
        )
        val recorded = when (val result = recordClientReconstruction.invoke(awaiting.recoveryId, proof)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> {
                dek.fill(0)
                emit(awaiting.copy(error = result.message))
                return
            }
        }
        val envelope = VaultKeyEnvelope.createEnvelope(dek, newPassphrase)
        when (val stored = putEnvelope(envelope)) {
            is ApiResult.Success -> Unit
            is ApiResult.Failure -> {
                dek.fill(0)
                emit(awaiting.copy(error = stored.message))
                return
            }
        }
        setMasterKey(dek)
        emit(
            awaiting.copy(
                keyReconstructed = awaiting.keyReconstructed || recorded.keyReconstructed,
                rewrap = RecoveryCompletionRequest(
                    clientRewrapEnvelopeRef = RecoveryReconstruction.commitment(VaultKeyEnvelope.serialize(envelope)),
                    clientRewrapProof = RecoveryReconstruction.rewrapProof(envelope),
                ),
                error = null,
            ),
        )
    }

    /** Finishes the recovery once the key is rebuilt and rewrapped. */
    fun complete() {
        val awaiting = state as? RecoveryState.AwaitingApprovals ?: return
        val rewrap = awaiting.rewrap
        if (!awaiting.canComplete || rewrap == null) return
        emit(RecoveryState.Busy)
        when (val result = complete.invoke(awaiting.recoveryId, rewrap)) {
            is ApiResult.Success -> emit(RecoveryState.Completed(result.value.message))
            is ApiResult.Failure -> emit(awaiting.copy(error = result.message))
        }
    }

    private fun emit(next: RecoveryState) {
        // State is set before the callback, so a listener reading state sees the new value.
        state = next
        onState(next)
    }

    private companion object {
        const val EMAIL_REQUIRED = "Enter the email of the account you are recovering."
        const val NOT_ENOUGH_APPROVALS = "Not enough of your trusted contacts have approved yet."
        const val PASSPHRASE_REQUIRED = "Choose a new passphrase for your vault."
        const val REBUILD_FAILED = "Your vault key could not be rebuilt from the released shares."
    }
}
