package com.melredor.android.feature.esign

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * Platform-free: loads the group's e-signature requests and creates /
 * cancels them, translating every ApiResult into an [ESignState]. The one
 * client-side rule is the composer's field requirements — [validate] enforces
 * shape ONLY; a refusal from the server arrives as a banner message. State
 * flows one way through [onStateChange].
 */
class ESignViewModel(
    private val listCall: () -> ApiResult<List<SignatureRequestDTO>>,
    private val createCall: (CreateSignatureRequest) -> ApiResult<SignatureRequestDTO>,
    private val cancelCall: (String) -> ApiResult<SignatureRequestDTO>,
    private val onStateChange: (ESignState) -> Unit,
) {
    /**
     * Last emitted Content. Null until the first successful load, and create and cancel do nothing
     * while it is null.
     */
    private var content: ESignState.Content? = null

    /** Initial load (and full reload / retry). Newest requests first. */
    fun load() {
        onStateChange(ESignState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success -> {
                emit(
                    ESignState.Content(
                        requests = result.value.sortedByDescending { it.createdAt },
                        working = false,
                        message = null,
                        formError = null,
                    )
                )
            }

            is ApiResult.Failure -> onStateChange(
                ESignState.Error(result.message, result.isOffline(), result.traceId)
            )
        }
    }

    /**
     * Validates the composer draft, then creates the request. On success the
     * index reloads (the new request appears); on refusal the banner carries
     * the reason and nothing was created.
     */
    fun create(body: CreateSignatureRequest) {
        val current = content ?: return
        val error = validate(body)
        if (error != null) {
            // A shape failure never reaches the server. Only formError is set; any old banner is
            // cleared.
            emit(current.copy(working = false, message = null, formError = error))
            return
        }
        write { createCall(body) }
    }

    /** Cancels one pending request, reloading the index on success. */
    fun cancel(requestId: String) = write { cancelCall(requestId) }

    private fun write(call: () -> ApiResult<*>) {
        val current = content ?: return
        // A second create or cancel while one is in flight is dropped, not queued.
        if (current.working) return // busy — one write at a time
        emit(current.copy(working = true, message = null, formError = null))
        // On success, load emits Loading and then fresh Content with working false. On failure,
        // the snapshot taken before the write comes back with the refusal message.
        when (val result = call()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(current.copy(working = false, message = result.message))
        }
    }

    /**
     * Loading and Error bypass this, so content keeps the last Content across them.
     */
    private fun emit(next: ESignState.Content) {
        content = next
        onStateChange(next)
    }

    companion object {
        /** Cap on signers per request. */
        const val MAX_SIGNERS = 25
        /**
         * Exactly 64 hex digits, either case.
         */
        private val SHA256_HEX = Regex("^[0-9a-fA-F]{64}$")
        private val EMAIL = Regex("^[^@\\s]+@[^@\\s.]+\\.[^@\\s]+$")

        /**
         * The composer's shape rules — null when the draft satisfies every
         * field requirement (non-blank title, document id, a 64-hex SHA-256,
         * and ≥1 (cap ≤[MAX_SIGNERS]) signer with a malformed-shape email
         * check).
         */
        fun validate(body: CreateSignatureRequest): ESignFormError? = when {
            body.title.isBlank() -> ESignFormError.TitleRequired
            body.documentId.isBlank() -> ESignFormError.DocumentIdRequired
            !SHA256_HEX.matches(body.documentHash) -> ESignFormError.DocumentHashMalformed
            body.signers.isEmpty() -> ESignFormError.SignersRequired
            body.signers.size > MAX_SIGNERS -> ESignFormError.TooManySigners
            // Emails are trimmed first, so surrounding spaces pass.
            body.signers.any { !EMAIL.matches(it.email.trim()) } -> ESignFormError.SignerEmailMalformed
            else -> null
        }
    }
}
