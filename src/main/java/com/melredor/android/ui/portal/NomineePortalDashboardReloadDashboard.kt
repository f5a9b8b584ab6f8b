/*
 * Exposes the verification view model's load call as a suspend function object, so callers get
 * that call's ApiResult holding the nominee dashboard response as is.
 */
package com.melredor.android.ui.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalVerificationViewModel

import kotlinx.coroutines.CoroutineScope

internal class NomineePortalDashboardReloadDashboard(private val verificationViewModel: PortalVerificationViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<NomineeDashboardResponse> = verificationViewModel.load()
}
