/*
 * Reads a picked file into a payload, uploads it to a ticket, then either records an error message
 * or reloads the ticket's detail, comments and attachments. Both the read and the upload run on
 * the IO dispatcher. This code only ever clears the uploading flag, and it does so on each path
 * that returns normally.
 */
package com.melredor.android.ui.support

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportAttachment
import com.melredor.android.feature.support.SupportComment
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UploadAttachmentAction(
    private val context: Context,
    private val uri: Uri,
    private val uploading: MutableState<Boolean>,
    private val uploadError: MutableState<String?>,
    private val supportRepository: SupportRepository,
    private val ticketId: String,
    private val detail: MutableState<ApiResult<SupportTicket>?>,
    private val comments: MutableState<ApiResult<List<SupportComment>>?>,
    private val attachments: MutableState<ApiResult<List<SupportAttachment>>?>,
) {
    suspend operator fun invoke() {
        val payload = withContext(Dispatchers.IO) { loadAttachmentPayload(context, uri) }
        // A null payload means the file could not be read, so the upload is skipped and a
        // localized read-failure message is set instead.
        if (payload == null) {
            uploading.value = false
            uploadError.value = context.getString(R.string.support_attachment_read_failed)
            return
        }
        val result = withContext(Dispatchers.IO) {
            uploadTicketAttachment(supportRepository, ticketId, payload)
        }
        // Cleared before the result is checked, so the flag drops whether the upload failed or
        // succeeded.
        uploading.value = false
        if (result is ApiResult.Failure) {
            uploadError.value = result.message
        } else {
            // Any non-failure result refreshes all three ticket states through reloadTicket.
            reloadTicket(ticketId, supportRepository, detail, comments, attachments)
        }
    }
}
