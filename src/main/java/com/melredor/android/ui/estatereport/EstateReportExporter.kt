/*
 * Holds the CSV export settings and writes report text to a content URI.
 */
package com.melredor.android.ui.estatereport

import android.content.Context
import android.net.Uri

object EstateReportExporter {
    const val MIME_TYPE = "text/csv"
    const val FILENAME = "melredor-estate-report.csv"

    // Returns false when no stream could be opened or writing failed.
    fun writeCsv(
        context: Context,
        destination: Uri,
        csv: String,
    ): Boolean =
        runCatching {
            // Text is encoded as UTF-8, and use closes the stream; a null stream makes the
            // comparison false.
            context.contentResolver.openOutputStream(destination)?.use { output ->
                output.write(csv.toByteArray(Charsets.UTF_8))
            } != null
        }.getOrDefault(false)
}
