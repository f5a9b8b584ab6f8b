/*
 * Drives a claim detail screen through load, document upload and submit, each backed by an
 * injected call that returns the refreshed claim. Every change goes through emit, which stores
 * state and then notifies the observer. Attach and submit act only on loaded content and set
 * working before their call. apply then swaps in the returned claim, or restores the prior content
 * with a message.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.isDisclosureGateClosed

class PortalClaimDetailViewModel(
    private val claimId: String,
    private val loadCall: (String) -> ApiResult<ClaimDTO>,
    private val uploadCall: (String, PortalVerificationDocumentUpload) -> ApiResult<ClaimDTO>,
    private val submitCall: (String) -> ApiResult<ClaimDTO>,
    private val onStateChange: (PortalClaimDetailState) -> Unit = {},
) {
    // Starts as Loading, so attach and submit do nothing until reload has produced content.
    var state: PortalClaimDetailState = PortalClaimDetailState.Loading
        private set

    fun reload() {
        emit(PortalClaimDetailState.Loading)
        // A failure is split into two flags: gateClosed when the disclosure gate check holds, and
        // offline when the category is Offline.
        when (val r = loadCall(claimId)) {
            is ApiResult.Success -> emit(PortalClaimDetailContent(r.value))
            is ApiResult.Failure -> emit(
                PortalClaimDetailState.Unavailable(
                    message = r.message,
                    gateClosed = r.isDisclosureGateClosed(),
                    offline = r.category == ErrorCategory.Offline,
                ),
            )
        }
    }

    /** Upload one document. Refused locally when the claim isn't editable. */
    fun attach(upload: PortalVerificationDocumentUpload) {
        // Returns silently unless content is loaded, and while working is true a second action is
        // ignored.
        val current = currentContent() ?: return
        if (current.working) return
        // A non-editable claim never reaches uploadCall, and the refusal is shown as a gate
        // message.
        if (!current.isEditable) {
            emit(
                current.copy(
                    actionMessage = FILED_ALREADY,
                    actionIsGate = true,
                ),
            )
            return
        }
        // Clears any earlier message and marks the claim busy before the call.
        emit(current.copy(working = true, actionMessage = null, actionIsGate = false))
        apply(uploadCall(claimId, upload), UPLOAD_FAILED)
    }

    fun submit() {
        val current = currentContent() ?: return
        if (current.working || !current.canSubmit) return
        emit(current.copy(working = true, actionMessage = null, actionIsGate = false))
        apply(submitCall(claimId), SUBMIT_FAILED)
    }

    private fun apply(result: ApiResult<ClaimDTO>, failureMessage: String) {
        val current = currentContent() ?: return
        when (result) {
            is ApiResult.Success -> emit(PortalClaimDetailContent(result.value))
            is ApiResult.Failure -> emit(
                current.copy(
                    working = false,
                    // Pass the server's message through when the disclosure gate is closed.
                    actionMessage = if (result.isDisclosureGateClosed()) result.message else failureMessage,
                    actionIsGate = result.isDisclosureGateClosed(),
                ),
            )
        }
    }

    private fun currentContent(): PortalClaimDetailContent? =
        state as? PortalClaimDetailContent

    // State is assigned before the callback runs, so an observer that reads state sees the new
    // value.
    private fun emit(next: PortalClaimDetailState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val FILED_ALREADY =
            "This claim has been filed — it cannot take more documents now."
        const val UPLOAD_FAILED = "That document could not be uploaded. Nothing was sent."
        const val SUBMIT_FAILED = "That claim could not be filed. Nothing has changed."

        /**
         * A null or blank status counts as editable. For example, " draft " becomes DRAFT and
         * returns true, while any status not listed, such as FILED, returns false.
         */
        fun isEditable(status: String?): Boolean = when (status.orEmpty().trim().uppercase()) {
            "", "DRAFT", "DOCUMENTS_REQUIRED", "REJECTED", "PENDING" -> true
            else -> false
        }
    }
}
