/*
 * Handles a picked verification document: it reads the Uri on the IO dispatcher, uploads the
 * result through the view model, and reports the outcome through shared Compose state. The busy
 * flag goes true first and false again both on the early read-failure return and at the end.
 */
package com.melredor.android.ui.portal

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalVerificationViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NomineePortalVerificationPicker(
    private val verificationViewModel: PortalVerificationViewModel,
    private val verificationBusy: MutableState<Boolean>,
    private val context: Context,
    private val uri: Uri,
    private val dashboardResult: MutableState<ApiResult<NomineeDashboardResponse>?>,
    private val inlineStatus: MutableState<String?>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        verificationBusy.value = true
        // A null here means the document could not be read, so nothing is uploaded.
        val upload = withContext(Dispatchers.IO) { readPortalVerificationDocument(context, uri) }
        if (upload == null) {
            inlineStatus.value = "We could not read that document."
            verificationBusy.value = false
            return
        }

        val uploadResult = withContext(Dispatchers.IO) { verificationViewModel.upload(upload) }
        inlineStatus.value =
            when (uploadResult) {
                is ApiResult.Success -> {
                    // Only a successful upload replaces the dashboard result; on failure the old
                    // result stays and the failure message becomes the status.
                    dashboardResult.value = verificationViewModel.refreshedDashboardResult()
                    "Verification evidence uploaded."
                }

                is ApiResult.Failure -> uploadResult.message
            }
        verificationBusy.value = false
    }
}
