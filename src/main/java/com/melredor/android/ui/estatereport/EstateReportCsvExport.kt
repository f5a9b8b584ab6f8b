/*
 * Runs one CSV save into a user-chosen document. It sets the exporting flag and clears the old
 * status, writes the text off the main thread, and then posts either a success message naming the
 * file or the failure text.
 */
package com.melredor.android.ui.estatereport

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Writes the CSV to the chosen document on the IO dispatcher and reports the outcome through exportStatus.
internal suspend fun exportCsv(
    destination: Uri,
    context: Context,
    csv: String,
    exporting: MutableState<Boolean>,
    exportStatus: MutableState<String?>,
    exportedTemplate: String,
    exportFailed: String,
) {
    exporting.value = true
    exportStatus.value = null
    val saved = withContext(Dispatchers.IO) {
        EstateReportExporter.writeCsv(context, destination, csv)
    }
    exportStatus.value =
        if (saved) {
            // For example, a destination whose last path segment is report.csv fills the template
            // with report.csv, and a URI with no path segment uses the default file name.
            exportedTemplate.format(destination.lastPathSegment ?: "melredor-estate-report.csv")
        } else {
            exportFailed
        }
    exporting.value = false
}
