package com.melredor.android.feature.recovery

import com.melredor.android.core.crypto.ShamirSecretSharing
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.recovery.ContactShareCrypto
import com.melredor.android.core.recovery.RecoveryReconstruction

/**
 * Drives the contact-approval request-and-approve flow. Pure orchestration - the
 * request calls and the local share opening and release are injected so this can be
 * unit-tested on the JVM without Android.
 *
 * The check is fail-closed: a missing, mismatched or unopenable share, a wrong phrase,
 * or a missing recovery session key results in nothing being sent to the server.
 */
class ContactApprovalViewModel(
    /** Fetches the approval challenge for an [approval token][approvalTokenOf]. */
    private val challengeCall: (String) -> ApiResult<ContactApprovalChallengeResponse>,
    /** Records the contact's decision for an [approval token][approvalTokenOf]. */
    private val approveCall: (String, ContactApprovalRequest) -> ApiResult<ContactApprovalResponse>,
    /** Decrypts the ciphertext share using the typed phrase. */
    private val openShare: (envelope: String, phrase: String) -> ShamirSecretSharing.Share =
        ContactShareCrypto::open,
    /** Builds the recovery-session-encrypted release from a locally opened share. */
    private val releaseShare: (share: ShamirSecretSharing.Share, recoverySessionPublicKey: String) -> String =
        { share, recoverySessionPublicKey -> RecoveryReconstruction.release(share, recoverySessionPublicKey) },
    /** Notified on every state transition - the Android bridge uses it to mirror into Compose. */
    private val onStateChange: (ContactApprovalState) -> Unit = {},
) {

    // Starts Idle and changes only through emit; approve and reject act only while this is Ready.
    var state: ContactApprovalState = ContactApprovalState.Idle
        private set

    /** Fetches the approval challenge for [approvalToken]. */
    fun load(approvalToken: String) {
        emit(ContactApprovalState.Busy)
        when (val result = challengeCall(approvalToken)) {
            is ApiResult.Failure -> emit(ContactApprovalState.Error(result.message))
            is ApiResult.Success -> {
                val challenge = result.value
                val unusable = unusableReason(challenge)
                if (unusable != null) {
                    emit(ContactApprovalState.Error(unusable))
                } else {
                    emit(ContactApprovalState.Ready(challenge))
                }
            }
        }
    }

    /**
     * Why [challenge] cannot be approved, or null when it can. Each message names
     * what has to happen next rather than quietly offering approve.
     */
    private fun unusableReason(challenge: ContactApprovalChallengeResponse): String? {
        val envelope = challenge.encryptedShare
        if (envelope.isNullOrBlank()) return NO_SHARE
        // Without a recovery session key there is nowhere safe to release the share to.
        if (challenge.recoverySessionPublicKey.isNullOrBlank()) return NO_SESSION_KEY
        // A recorded hash that does not match the envelope means the share is stale or tampered with.
        val recorded = challenge.shareHash
        // A missing or blank recorded hash skips this check, so only a present, differing hash
        // rejects the envelope.
        if (!recorded.isNullOrBlank() && recorded != ContactShareCrypto.hashEnvelope(envelope)) {
            return STALE_SHARE
        }
        // Checked last, so the share, key and hash messages take precedence when several problems
        // coexist.
        if (challenge.recoveryId.isBlank() || challenge.contactId.isBlank()) {
            return INCOMPLETE
        }
        return null
    }

    /**
     * Opens this contact's recorded ciphertext share with the typed phrase, seals it
     * to the recovery session, then records the approval. Only the final request
     * crosses the network; the share and phrase stay local.
     */
    fun approve(approvalToken: String, phrase: String) {
        // Any state other than Ready, including Busy while a request is in flight, makes this a
        // no-op, so a repeated tap cannot send twice.
        val ready = state as? ContactApprovalState.Ready ?: return
        if (phrase.isBlank()) {
            emit(ready.copy(error = PHRASE_REQUIRED))
            return
        }
        val envelope = ready.challenge.encryptedShare
        // Ready is only reached after unusableReason passed, so this check and the one below
        // mainly narrow the nullable fields to non-null types.
        if (envelope == null) {
            emit(ready.copy(error = NO_SHARE))
            return
        }
        val recoverySessionPublicKey = ready.challenge.recoverySessionPublicKey
        if (recoverySessionPublicKey == null) {
            emit(ready.copy(error = NO_SESSION_KEY))
            return
        }
        // Opening and releasing run together, so any failure in either leaves the state Ready with
        // a message and approveCall is never reached.
        val encryptedShare = try {
            val opened = openShare(envelope, phrase)
            releaseShare(opened, recoverySessionPublicKey)
        } catch (e: ContactShareCrypto.WrongPhraseException) {
            // A mistyped phrase is named and retryable; nothing crosses the wire.
            emit(ready.copy(error = e.message ?: WRONG_PHRASE))
            return
        } catch (e: ContactShareCrypto.UnrecognisedEnvelopeException) {
            emit(ready.copy(error = e.message ?: UNUSABLE_SHARE))
            return
        } catch (e: Exception) {
            // Any other Exception is shown the same way; an Error is not caught here and
            // propagates.
            emit(ready.copy(error = e.message ?: UNUSABLE_SHARE))
            return
        }
        // Busy is emitted only after the share has been released locally; ready was captured
        // earlier, so a failed request restores it with the server's message.
        emit(ContactApprovalState.Busy)
        when (val result = approveCall(approvalToken, contactApproval(ready.challenge, encryptedShare))) {
            is ApiResult.Success -> emit(ContactApprovalState.Approved(result.value.message))
            // The error is named and retryable - keep the challenge + phrase entry
            // available rather than dropping back to a blank state.
            is ApiResult.Failure -> emit(ready.copy(error = result.message))
        }
    }

    /**
     * Records the contact's rejection, with an optional [reason]. Unlike [approve]
     * this needs no phrase and no local share, so nothing is opened on this device.
     */
    fun reject(approvalToken: String, reason: String?) {
        val ready = state as? ContactApprovalState.Ready ?: return
        // The challenge in ready is reused for the rejection, and a failure restores it so the
        // user can retry.
        emit(ContactApprovalState.Busy)
        when (val result = approveCall(approvalToken, contactRejection(ready.challenge, reason))) {
            is ApiResult.Success -> emit(ContactApprovalState.Rejected(result.value.message))
            is ApiResult.Failure -> emit(ready.copy(error = result.message))
        }
    }

    private fun emit(next: ContactApprovalState) {
        // State is assigned before the callback, so a listener that reads state sees the new
        // value.
        state = next
        onStateChange(next)
    }

    private companion object {
        const val INCOMPLETE =
            "This approval link is incomplete."

        const val NO_SHARE =
            "You were saved as a recovery contact without a share, so there is nothing here to release. " +
                "Ask the person recovering to arm their contacts again."

        /** The recorded share hash does not match the envelope that was sent. */
        const val STALE_SHARE =
            "This request carries a recovery share that does not match the one recorded for you. " +
                "It is out of date or has been tampered with, so nothing was released. " +
                "Ask the person recovering to arm their contacts again and send you a new phrase."

        /** There is no recovery session key to seal the share to. */
        const val NO_SESSION_KEY =
            "This recovery did not register a device to release your share to, so nothing can be sent " +
                "safely. Ask them to start the recovery again from the device they are recovering onto."

        const val WRONG_PHRASE =
            "That phrase doesn't match this recovery share."

        const val PHRASE_REQUIRED = "Enter the recovery phrase you were given."

        const val UNUSABLE_SHARE =
            "This recovery share could not be opened on this device."
    }
}
