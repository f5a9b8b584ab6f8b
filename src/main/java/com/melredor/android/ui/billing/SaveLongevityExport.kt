package com.melredor.android.ui.billing

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.core.crypto.SealedLongevityExport
import com.melredor.android.feature.billing.LongevityExportFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes the sealed longevity-data export to [uri] off the main thread and folds the outcome into the
 * existing export state.
 */
internal suspend fun saveLongevityExport(
    context: Context,
    export: SealedLongevityExport,
    uri: Uri,
    exporting: MutableState<Boolean>,
    exportError: MutableState<Boolean>,
    exportMessage: MutableState<String?>,
) {
    // The write runs on the IO dispatcher. The state updates below run only after it returns, back
    // on the caller's dispatcher.
    val ok = withContext(Dispatchers.IO) { LongevityExportFile.write(context, uri, export) }
    // Cleared on both outcomes, so a failed write never leaves exporting set.
    exporting.value = false
    exportError.value = !ok
    exportMessage.value = if (ok) {
        context.getString(R.string.billing_longevity_export_done, export.itemCount)
    } else {
        context.getString(R.string.billing_longevity_export_write_failed)
    }
}
