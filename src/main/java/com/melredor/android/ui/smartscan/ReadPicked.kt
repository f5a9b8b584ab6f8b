package com.melredor.android.ui.smartscan

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.feature.smartscan.SmartScanMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Read gallery picks off the main thread and present the outcome: the read pages replace the
 *  cached ones, and any rejected pages are announced in [pageNotice] (cleared otherwise).
 */
internal suspend fun readPicked(
    context: Context,
    readingPages: MutableState<Boolean>,
    uris: List<Uri>,
    pages: MutableState<List<SmartScanMedia>>,
    pageNotice: MutableState<String?>,
) {
    // Raised before the IO read so the busy flag covers the whole read.
    readingPages.value = true
    val read = withContext(Dispatchers.IO) { readPages(context, uris) }
    pages.value = read.pages
    // Zero rejections give null, clearing an earlier notice; 2 rejections format the string with
    // 2.
    pageNotice.value =
        read.rejected.takeIf { it != 0 }?.let { context.getString(R.string.smart_scan_pages_rejected, it) }
    readingPages.value = false
}
