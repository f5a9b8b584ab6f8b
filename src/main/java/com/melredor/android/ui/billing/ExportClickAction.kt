/*
 * Builds the click handler that starts a passphrase-sealed export. Each click marks the export as
 * running and clears the previous message. It then moves the passphrase into a CharArray and
 * blanks both text fields. Finally it hands the array to exportResultHandler in a coroutine
 * launched on the given scope.
 */
package com.melredor.android.ui.billing

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.melredor.android.core.crypto.SealedLongevityExport
import com.melredor.android.feature.billing.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun exportClickAction(
    scope: @JvmSuppressWildcards CoroutineScope,
    exporting: @JvmSuppressWildcards MutableState<Boolean>,
    exportMessage: @JvmSuppressWildcards MutableState<String?>,
    passphrase: @JvmSuppressWildcards MutableState<String>,
    confirmPassphrase: @JvmSuppressWildcards MutableState<String>,
    saveExport: @JvmSuppressWildcards ManagedActivityResultLauncher<String, Uri?>,
    billingRepository: @JvmSuppressWildcards BillingRepository,
    exportError: @JvmSuppressWildcards MutableState<Boolean>,
    pendingExport: @JvmSuppressWildcards MutableState<SealedLongevityExport?>
): () -> Unit {
    return {
        exporting.value = true
        exportMessage.value = null
        // The copy must be taken before the fields are cleared; swapping these steps would seal an
        // empty passphrase. The same array is later overwritten by sealExportTask.
        val secret = passphrase.value.toCharArray()
        passphrase.value = ""
        confirmPassphrase.value = ""
        scope.launch {
            exportResultHandler(saveExport, billingRepository, secret, exportError, pendingExport, exporting, exportMessage)
        }
    }
}
