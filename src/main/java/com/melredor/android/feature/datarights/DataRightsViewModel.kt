package com.melredor.android.feature.datarights

import com.melredor.android.core.network.ApiResult

/**
 * View-model for the owner's data-rights section.
 *
 * It exposes the signed-in owner's latest data-export request, latest deletion request and
 * legal-hold status, and lets them request a new export, verify an export, or request or cancel a
 * deletion.
 *
 * A deletion is not requested while a legal hold is known to block it, nor while the hold status
 * could not be read.
 *
 * Free of Android dependencies, so it can be unit-tested by injecting fakes for the calls below
 * and asserting the state transitions.
 */
class DataRightsViewModel(
    private val fetchExport: () -> ApiResult<DataExportRequest?>,
    private val fetchDeletion: () -> ApiResult<DeletionRequest?>,
    private val fetchLegalHold: () -> ApiResult<OwnerLegalHold>,
    private val requestExportCall: () -> ApiResult<DataExportRequest?>,
    // The reason is optional; `null` is forwarded as is.
    private val requestDeletionCall: (String?) -> ApiResult<DeletionRequest?>,
    private val cancelDeletionCall: (String?) -> ApiResult<DeletionRequest?>,
    // Downloads the export with the given id so it can be checked on the device ([verifyExport]).
    private val downloadExportCall: (String) -> ApiResult<String>,
    private val onStateChange: (DataRightsState) -> Unit = {},
) {
    var state: DataRightsState = DataRightsState.Loading
        private set

    /** Load (or reload) the latest export and deletion requests alongside the legal-hold status. */
    fun load() {
        // Emitted first, so the listener sees Loading even when the first fetch fails at once.
        emit(DataRightsState.Loading)
        // Calls run in order, and an export or deletion failure replaces the whole section with an
        // Error. A failed hold lookup does not fail the load; it becomes Unknown inside Content.
        when (val export = fetchExport()) {
            is ApiResult.Failure -> emit(DataRightsState.Error(export.message))
            is ApiResult.Success -> when (val deletion = fetchDeletion()) {
                is ApiResult.Failure -> emit(DataRightsState.Error(deletion.message))
                is ApiResult.Success -> emit(
                    DataRightsState.Content(
                        export = export.value,
                        deletion = deletion.value,
                        legalHold = legalHoldStatus(),
                    ),
                )
            }
        }
    }

    /** Ask for a new data export, then refresh the section. */
    fun requestExport() = runThenReload { requestExportCall() }

    /**
     * Download the latest export and check it with [DataExportManifest.verify], showing a verifying
     * state while it runs. A failed download gives an Unverified verdict. Does nothing when there is
     * no export id.
     */
    fun verifyExport() {
        // Only a loaded section can be verified; in any other state this does nothing.
        val content = state as? DataRightsState.Content ?: return
        val exportId = content.export?.id
        // A blank id is skipped just like a missing one, so nothing is downloaded.
        if (exportId.isNullOrBlank()) return
        // The old verdict is cleared so a stale result never shows beside the verifying indicator.
        emit(content.copy(verification = null, verifying = true))
        val verdict = when (val downloaded = downloadExportCall(exportId)) {
            is ApiResult.Success -> DataExportManifest.verify(downloaded.value)
            is ApiResult.Failure ->
                DataExportManifest.Verdict.Unverified(
                    "We could not download this export to check it: ${downloaded.message}",
                )
        }
        // Built from the snapshot taken before the download, so export, deletion and hold stay as
        // they were when verification began.
        emit(content.copy(verification = verdict, verifying = false))
    }

    /**
     * Ask to delete the account, then refresh the section.
     *
     * Nothing is sent when a legal hold is known to block erasure ([HELD_MESSAGE]) or when the hold
     * status could not be read ([UNKNOWN_HOLD_MESSAGE] followed by the lookup's message).
     */
    fun requestDeletion(reason: String? = null) {
        val content = state as? DataRightsState.Content ?: return
        when (val hold = content.legalHold) {
            is LegalHoldStatus.Held -> emit(DataRightsState.Error(HELD_MESSAGE))
            is LegalHoldStatus.Unknown ->
                emit(DataRightsState.Error("$UNKNOWN_HOLD_MESSAGE ${hold.message}"))
            else -> runThenReload { requestDeletionCall(reason) }
        }
    }

    /** Withdraw a pending erasure, then refresh the section. */
    fun cancelDeletion(reason: String? = null) = runThenReload { cancelDeletionCall(reason) }

    /** Read the legal-hold status; a failed lookup becomes [LegalHoldStatus.Unknown]. */
    private fun legalHoldStatus(): LegalHoldStatus =
        when (val result = fetchLegalHold()) {
            is ApiResult.Success ->
                if (result.value.underHold) LegalHoldStatus.Held(result.value)
                else LegalHoldStatus.NotHeld
            is ApiResult.Failure -> LegalHoldStatus.Unknown(result.message)
        }

    private fun runThenReload(action: () -> ApiResult<*>) {
        // The success value is ignored; the section is reloaded so it shows what the server now
        // holds. A failure shows an Error and skips the reload.
        when (val result = action()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(DataRightsState.Error(result.message))
        }
    }

    // State is set before the callback, so a listener reading [state] sees the new value.
    private fun emit(next: DataRightsState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /** Shown when a deletion is blocked by a legal hold. */
        const val HELD_MESSAGE =
            "An organisation has placed a legal hold on this account, so erasure cannot be " +
                "requested while it lasts. Contact the organisation listed above to ask about it."

        /** Shown when the legal-hold status could not be read, so erasure was not requested blindly. */
        const val UNKNOWN_HOLD_MESSAGE =
            "We could not check whether a legal hold is blocking erasure, so the request was not " +
                "sent. Try again in a moment."
    }
}
