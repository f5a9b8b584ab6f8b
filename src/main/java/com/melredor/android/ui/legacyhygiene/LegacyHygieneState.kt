package com.melredor.android.ui.legacyhygiene

/**
 * The hygiene screen's load state, exposed by the [LegacyHygieneViewModel].
 */
internal sealed interface LegacyHygieneState {
    /** Loading the triage surface from the ViewModel. */
    data object Loading : LegacyHygieneState

    /** A triage report to render. */
    data class Content(val report: LegacyHygieneReport) : LegacyHygieneState

    /** A surfaceable error with its [message]. */
    data class Error(val message: String) : LegacyHygieneState
}
