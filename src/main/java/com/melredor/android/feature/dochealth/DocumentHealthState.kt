/*
 * Screen states for the health view: loading, a computed report, or an error message.
 */
package com.melredor.android.feature.dochealth

sealed interface DocumentHealthState {
    object Loading : DocumentHealthState

    data class Content(
        val report: DocumentHealthReport,
    ) : DocumentHealthState

    data class Error(
        val message: String,
    ) : DocumentHealthState
}
