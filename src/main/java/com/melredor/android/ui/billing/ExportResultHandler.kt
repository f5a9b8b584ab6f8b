/*
 * Seals the export on the IO dispatcher and routes the outcome into UI state. On Success, the
 * error flag is cleared, the sealed export is kept in pendingExport and the save-document launcher
 * is opened. On Failure, the running flag ends and the error flag and message are shown.
 */
package com.melredor.android.ui.billing

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.melredor.android.core.crypto.SealedLongevityExport
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billing.BillingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportResultHandler(
    saveExport: @JvmSuppressWildcards ManagedActivityResultLauncher<String, Uri?>,
    billingRepository: @JvmSuppressWildcards BillingRepository,
    secret: @JvmSuppressWildcards CharArray,
    exportError: @JvmSuppressWildcards MutableState<Boolean>,
    pendingExport: @JvmSuppressWildcards MutableState<SealedLongevityExport?>,
    exporting: @JvmSuppressWildcards MutableState<Boolean>,
    exportMessage: @JvmSuppressWildcards MutableState<String?>
) {
    val result = withContext(Dispatchers.IO) {
        sealExportTask(billingRepository, secret)
    };
    if (result is ApiResult.Success) {
        exportError.value = false;
        pendingExport.value = result.value;
        // The exporting flag stays true on this path; the launcher only receives a suggested file
        // name.
        saveExport.launch("example-longevity-export.json");
    } else if (result is ApiResult.Failure) {
        exporting.value = false;
        exportError.value = true;
        exportMessage.value = result.message;
    }
}
