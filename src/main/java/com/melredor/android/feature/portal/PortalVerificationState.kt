/*
 * Models the verification screen as one of three states: loading, a loaded dashboard, or an error
 * message.
 */
package com.melredor.android.feature.portal

sealed interface PortalVerificationState {
    object Loading : PortalVerificationState

    data class Ready(
        val dashboard: NomineeDashboardResponse,
    ) : PortalVerificationState

    data class Error(
        val message: String,
    ) : PortalVerificationState
}
