package com.melredor.android.ui.legacy

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.melredor.android.core.platformconfig.RuntimeAssetCatalog
import com.melredor.android.feature.legacy.LegacyCsvImport
import com.melredor.android.feature.legacy.LegacyObjectImportResult
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads a picked CSV on the IO dispatcher after clearing earlier errors and staged results:
 * too large -> rejected with the size message; unreadable -> neutral error; otherwise the file
 * is kept and the import plan rebuilt.
 */
internal suspend fun loadPickedCsv(
    tooLarge: String,
    unreadable: String,
    readError: MutableState<String?>,
    staged: MutableState<List<LegacyObjectImportResult>>,
    stageError: MutableState<String?>,
    context: Context,
    uri: Uri,
    fileName: MutableState<String?>,
    fileBytes: MutableState<ByteArray?>,
    definitions: List<LegacyTypeDefinitionDto>,
    assetCatalog: RuntimeAssetCatalog,
    defaultCountry: MutableState<String>,
    plan: MutableState<LegacyCsvImport.Plan?>,
) {
    // Earlier read and stage results are cleared before reading, so a failed read never leaves
    // stale staged rows or errors on screen.
    readError.value = null
    staged.value = emptyList(); stageError.value = null
    when (val read = withContext(Dispatchers.IO) { readCsv(context, uri) }) {
        is CsvRead.TooLarge -> readError.value = tooLarge
        is CsvRead.Unreadable -> readError.value = unreadable
        is CsvRead.Ok -> {
            // File name, bytes and plan change only on a successful read, and a rejected file
            // leaves the previous ones in place.
            fileName.value = read.name; fileBytes.value = read.bytes
            replan(definitions, assetCatalog, defaultCountry, plan, read.bytes)
        }
    }
}
