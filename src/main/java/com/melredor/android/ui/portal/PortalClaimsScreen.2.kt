package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.NomineeAssetView
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun claimsStateOf(state: MutableState<ApiResult<List<ClaimDTO>>>): ApiResult<List<ClaimDTO>> = state.value
private fun setClaimsState(state: MutableState<ApiResult<List<ClaimDTO>>>, value: ApiResult<List<ClaimDTO>>) { state.value = value }

internal fun dashboardStateOf(state: MutableState<ApiResult<NomineeDashboardResponse>>): ApiResult<NomineeDashboardResponse> = state.value
private fun setDashboardState(state: MutableState<ApiResult<NomineeDashboardResponse>>, value: ApiResult<NomineeDashboardResponse>) { state.value = value }

internal fun selectedClaimIdOf(state: MutableState<String>): String = state.value
internal fun setSelectedClaimId(state: MutableState<String>, value: String) { state.value = value }
private fun selectedAssetIdOf(state: MutableState<String>): String = state.value
internal fun setSelectedAssetId(state: MutableState<String>, value: String) { state.value = value }
internal fun claimAmountOf(state: MutableState<String>): String = state.value
internal fun setClaimAmount(state: MutableState<String>, value: String) { state.value = value }
internal fun claimNotesOf(state: MutableState<String>): String = state.value
internal fun setClaimNotes(state: MutableState<String>, value: String) { state.value = value }

private fun refreshingOf(state: MutableState<Boolean>): Boolean = state.value
private fun setRefreshing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun creatingOf(state: MutableState<Boolean>): Boolean = state.value
internal fun setCreating(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun createStatusOf(state: MutableState<String>): String = state.value
internal fun setCreateStatus(state: MutableState<String>, value: String) { state.value = value }
private fun confirmCreateForOf(state: MutableState<NomineeAssetView?>): NomineeAssetView? = state.value
internal fun setConfirmCreateFor(state: MutableState<NomineeAssetView?>, value: NomineeAssetView?) { state.value = value }

// Loads claims, then the dashboard; a 401 on either call ends the session instead of updating state.
private fun reload(
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    onSessionExpired: () -> Unit,
    portalRepository: PortalRepository,
    claimsState: MutableState<ApiResult<List<ClaimDTO>>>,
    dashboardState: MutableState<ApiResult<NomineeDashboardResponse>>
) {
    // The flag is set before launching, so a second call made before the coroutine runs still
    // returns here and reloads never overlap.
    if (refreshingOf(refreshing)) return
    setRefreshing(refreshing, true)
    scope.launch {
        try {
            val claims = withContext(Dispatchers.IO) { portalRepository.fetchClaims() }
            if (claims is ApiResult.Failure && claims.statusCode == 401) {
                onSessionExpired(); return@launch
            }
            // Only requested once the claims call has cleared the 401 check, so an expired session
            // costs one request.
            val dash = withContext(Dispatchers.IO) { portalRepository.fetchDashboard() }
            if (dash is ApiResult.Failure && dash.statusCode == 401) {
                onSessionExpired(); return@launch
            }
            // Both states are written together only after both 401 checks pass, so the screen
            // never shows claims from one load beside a dashboard from another.
            setClaimsState(claimsState, claims)
            setDashboardState(dashboardState, dash)
        } finally {
            // Runs on the early 401 returns, on exceptions and on cancellation, so the flag can't
            // stay stuck at true and block later reloads.
            setRefreshing(refreshing, false)
        }
    }
}

/**
 * Trimming and upper-casing let " paid" or "Settled" match; any unlisted status falls back to
 * Blue.
 */
private fun claimTone(status: String): MelreDorTone = when (status.trim().uppercase()) {
    "SETTLED", "PAID", "COMPLETE", "COMPLETED", "APPROVED" -> MelreDorTone.Green
    "SUBMITTED", "OPEN", "PENDING", "IN_REVIEW" -> MelreDorTone.Orange
    "REJECTED", "DENIED", "FAILED" -> MelreDorTone.Red
    else -> MelreDorTone.Blue
}
