package com.melredor.android.ui.portal

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.portal.PortalClaimDetailViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads a picked document off the main thread and hands it to
 * [PortalClaimDetailViewModel.attach].
 */
internal class PortalClaimDocumentPicker(
    private val context: Context,
    private val uri: Uri,
    private val docType: MutableState<String>,
    private val readFailure: MutableState<String?>,
    private val viewModel: PortalClaimDetailViewModel,
    private val unreadableMessage: String,
) {
    /**
     * Clears any earlier read failure, reads the document and attaches it; sets
     * [unreadableMessage] when the document can't be read.
     */
    suspend fun run() {
        // Cleared first so a message from an earlier pick doesn't stay shown while this one is
        // read.
        readFailure.value = null
        val upload = withContext(Dispatchers.IO) {
            readPortalVerificationDocument(context, uri, docType.value)
        }
        // A null read sets the message and returns without calling attach.
        if (upload == null) {
            readFailure.value = unreadableMessage
            return
        }
        // Attach also runs on the IO dispatcher.
        withContext(Dispatchers.IO) { viewModel.attach(upload) }
    }
}
