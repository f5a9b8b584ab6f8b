/*
 * Screen states for a Watchtower scan: loading, a ready report, or an error message.
 */
package com.melredor.android.feature.security

sealed interface WatchtowerState {
    object Loading : WatchtowerState
    data class Ready(val report: WatchtowerReport) : WatchtowerState
    data class Error(val message: String) : WatchtowerState
}
