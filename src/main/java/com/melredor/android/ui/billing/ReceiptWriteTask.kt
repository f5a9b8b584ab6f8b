/*
 * Runs ReceiptFile.write for the given URI and bytes on the IO dispatcher, keeping file work off
 * the caller's thread, and returns its Boolean result.
 */
package com.melredor.android.ui.billing

import android.content.Context
import android.net.Uri
import com.melredor.android.feature.billing.ReceiptFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun receiptWriteTask(
    context: @JvmSuppressWildcards Context,
    uri: @JvmSuppressWildcards Uri,
    bytes: @JvmSuppressWildcards ByteArray
): Boolean {
    return withContext(Dispatchers.IO) { ReceiptFile.write(context, uri, bytes) }
}
