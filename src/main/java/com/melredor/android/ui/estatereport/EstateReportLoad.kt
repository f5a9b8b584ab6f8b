/*
 * Builds the estate report off the main thread and publishes its progress, result and failure
 * through three states. The loading flag is raised before the build and cleared after it, whether
 * the build succeeds or throws.
 */
package com.melredor.android.ui.estatereport

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.estatereport.EstateReport
import com.melredor.android.feature.estatereport.EstateReportEngine
import com.melredor.android.feature.estatereport.EstateReportProbe
import com.melredor.android.feature.estatereport.LabelDecryptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Builds the estate report into [report], shared by the first load and every refresh. */
internal suspend fun loadReport(
    loading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    report: MutableState<EstateReport?>,
    probe: EstateReportProbe,
    decryptor: LabelDecryptor,
) {
    loading.value = true
    loadError.value = null
    // Clearing the old report first means a refresh never shows stale data, and a failed refresh
    // leaves no report behind.
    report.value = null
    try {
        report.value = withContext(Dispatchers.IO) { EstateReportEngine.build(probe, decryptor) }
    } catch (error: Throwable) {
        // An error without a message falls back to the fixed text.
        loadError.value = error.message ?: "Unable to build estate report"
    } finally {
        loading.value = false
    }
}
