package com.melredor.android.feature.legalheirs

/**
 * The UI state of the legal-heirs screen.
 */
sealed interface LegalHeirsState {

    object Loading : LegalHeirsState

    data class Error(val message: String) : LegalHeirsState

    data class Content(
        val heirs: List<LegalHeirResponse> = emptyList(),
        /** Total share percentage across [heirs]. */
        val totalSharePct: Double = 0.0,
        val formError: LegalHeirFormError? = null,
    ) : LegalHeirsState {
        /**
         * Strictly greater, so a total of exactly 100.0 is not over-allocated, while 60.0 + 40.5 =
         * 100.5 is.
         */
        val overAllocated: Boolean get() = totalSharePct > 100.0
    }
}
