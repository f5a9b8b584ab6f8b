/*
 * Wraps three injected calls and keeps a screen state that only the dashboard fetch sets. A
 * successful start or upload triggers load, which overwrites the state, while their failures leave
 * the state as it was. refreshedDashboardResult turns the current state back into a result.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult

class PortalVerificationViewModel(
    private val loadDashboard: () -> ApiResult<NomineeDashboardResponse>,
    private val startVerification: () -> ApiResult<String>,
    private val uploadDocument: (PortalVerificationDocumentUpload) -> ApiResult<String>,
) {
    /**
     * Stays Loading until load() first returns, and only this class can change it.
     */
    var state: PortalVerificationState = PortalVerificationState.Loading
        private set

    fun load(): ApiResult<NomineeDashboardResponse> =
        loadDashboard().also { result ->
            state = when (result) {
                is ApiResult.Success -> PortalVerificationState.Ready(result.value)
                is ApiResult.Failure -> PortalVerificationState.Error(result.message)
            }
        }

    fun start(): ApiResult<String> =
        startVerification().also { result ->
            if (result is ApiResult.Success) {
                // Refetches so the state shows the change, but the caller still gets the start
                // result, not the reload's.
                load()
            }
        }

    fun upload(document: PortalVerificationDocumentUpload): ApiResult<String> =
        uploadDocument(document).also { result ->
            if (result is ApiResult.Success) {
                load()
            }
        }

    fun refreshedDashboardResult(): ApiResult<NomineeDashboardResponse>? =
        when (val currentState = state) {
            is PortalVerificationState.Ready -> ApiResult.Success(currentState.dashboard)
            is PortalVerificationState.Error -> ApiResult.Failure(currentState.message)
            // Null tells callers that no load has finished yet.
            PortalVerificationState.Loading -> null
        }
}
