/*
 * Starts a CSV export of the current report. It implements `() -> Unit`, so an instance can be
 * handed over directly as a click handler. It stores the CSV text in shared state first and then
 * opens the save dialog through the launcher.
 */
package com.melredor.android.ui.estatereport

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.estatereport.EstateReport
import com.melredor.android.feature.estatereport.EstateReportCsv

/** Opens the save dialog for the report as CSV, when one is loaded. */
internal class ExportCsvAction(
    private val report: EstateReport?,
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val pendingCsv: MutableState<String?>,
) : () -> Unit {
    /**
     * With no report loaded, it returns before touching pendingCsv or the launcher.
     */
    override fun invoke() {
        val current = report ?: return
        // Set before launch, so the text is already in pendingCsv when the dialog's result comes
        // back.
        pendingCsv.value = EstateReportCsv.toCsv(current)
        launcher.launch("melredor-estate-report.csv")
    }
}
