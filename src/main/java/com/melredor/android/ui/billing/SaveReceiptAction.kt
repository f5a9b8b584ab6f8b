/*
 * Writes receipt bytes to the chosen URI and reports the outcome through receiptNotice.
 */
package com.melredor.android.ui.billing

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal suspend fun saveReceiptAction(
    savedMessage: @JvmSuppressWildcards String,
    writeFailed: @JvmSuppressWildcards String,
    context: @JvmSuppressWildcards Context,
    uri: @JvmSuppressWildcards Uri,
    bytes: @JvmSuppressWildcards ByteArray,
    receiptNotice: @JvmSuppressWildcards MutableState<String?>
): @JvmSuppressWildcards Unit {
    val ok = receiptWriteTask(context, uri, bytes)
    // True shows savedMessage and false shows writeFailed, so the notice is set after every
    // completed write.
    receiptNotice.value = if (ok) savedMessage else writeFailed
}
