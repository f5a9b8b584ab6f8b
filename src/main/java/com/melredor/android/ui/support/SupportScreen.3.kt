/*
 * A support ticket is shown as a card that expands and collapses when tapped. Its header shows the
 * subject or number, a priority chip, a status chip and the ticket number. When the card first
 * opens, the local reload fetches the details, comments and attachments one after another into
 * three nullable ApiResult states. Null means not fetched yet and shows a skeleton. Sending a
 * comment and uploading a picked file each set a busy flag and call the repository in the
 * composition's coroutine scope. On success they reload all three states; a failure is stored in
 * that section's own error string. All state is held by remember, so it is lost when the card
 * leaves composition.
 */
package com.melredor.android.ui.support

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportAttachment
import com.melredor.android.feature.support.SupportComment
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicket
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
private fun TicketCard(
    ticket: SupportTicket,
    supportRepository: SupportRepository
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The id is copied into a local val so that each null check below lets later calls use it as
    // non-null. With a null id, nothing is fetched, no skeletons appear and the upload button
    // stays disabled.
    val ticketId = ticket.id
    var expanded by remember { mutableStateOf(false) }
    // A null value in any of these three states means "not fetched yet". attachmentsState is also
    // the marker the LaunchedEffect checks before loading.
    var detailState by remember { mutableStateOf<ApiResult<SupportTicket>?>(null) }
    var commentsState by remember { mutableStateOf<ApiResult<List<SupportComment>>?>(null) }
    var attachmentsState by remember { mutableStateOf<ApiResult<List<SupportAttachment>>?>(null) }
    // These busy flags disable their buttons while a request and the reload after it are running.
    var uploading by remember { mutableStateOf(false) }
    var postingComment by remember { mutableStateOf(false) }
    var commentDraft by remember { mutableStateOf("") }
    var uploadError by remember { mutableStateOf<String?>(null) }
    var commentError by remember { mutableStateOf<String?>(null) }

    // The three calls run in sequence and each is awaited, so sections fill in one at a time.
    // During a later reload, the old results stay on screen until each one is replaced.
    suspend fun reload() {
        if (ticketId == null) return
        detailState = supportRepository.getTicket(ticketId)
        commentsState = supportRepository.getComments(ticketId)
        attachmentsState = supportRepository.getAttachments(ticketId)
    }

    // GetContent returns null when the user cancels the picker, and then nothing happens.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null && ticketId != null) {
            uploading = true
            uploadError = null
            scope.launch {
                // The whole file is read into memory off the main thread. If no stream is returned,
                // an empty byte array is uploaded; a failed open or read shows an error instead.
                val bytes = try {
                    withContext(Dispatchers.IO) {
                        context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: ByteArray(0)
                    }
                } catch (e: IOException) {
                    uploadError = e.message ?: e.toString()
                    uploading = false
                    return@launch
                } catch (e: SecurityException) {
                    uploadError = e.message ?: e.toString()
                    uploading = false
                    return@launch
                }
                // The MIME type and uri.lastPathSegment, which is used as the file name, can both
                // be null; they are passed to the repository as they are.
                val mimeType = context.contentResolver.getType(uri)
                // A successful upload refreshes details and comments as well as attachments,
                // because reload always fetches all three.
                when (val result = supportRepository.uploadAttachment(ticketId, uri.lastPathSegment, mimeType, bytes)) {
                    is ApiResult.Success -> reload()
                    is ApiResult.Failure -> uploadError = result.message
                }
                // This is cleared only after reload finishes, so the button stays in its loading
                // state through the refresh.
                uploading = false
            }
        }
    }
    // Loads details, comments and attachments the first time the card is expanded.
    LaunchedEffect(expanded) {
        // The effect restarts each time expanded changes. attachmentsState is the last value
        // reload sets. If the card collapses mid-load, the cancelled effect leaves it null, and
        // the next expansion fetches everything again.
        if (expanded && attachmentsState == null) {
            reload()
        }
    }
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(MelreDorSpace.md)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title falls back from the subject to the ticket number, then to a dash.
                Text(
                    (ticket.subject ?: ticket.ticketNumber ?: "—"),
                    style = MaterialTheme.typography.titleSmall,
                    color = MelreDorPalette.ink,
                    modifier = Modifier.weight(1f)
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                // prioritySupport is compared to true, so both null and false hide the chip.
                if (ticket.prioritySupport == true) {
                    MelreDorStatusChip(
                        label = stringResource(R.string.support_priority_chip),
                        tone = MelreDorTone.Gold
                    )
                    Spacer(Modifier.width(MelreDorSpace.xs))
                }
                // The chip color comes from statusTone applied to the raw status text; if there is
                // no status, no chip is shown.
                ticket.status?.let { status ->
                    MelreDorStatusChip(label = status, tone = statusTone(status))
                }
            }
            ticket.ticketNumber?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text("#$it", style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
            if (expanded) {
                Spacer(Modifier.height(MelreDorSpace.m))
                when (val d = detailState) {
                    // A skeleton appears only when an id exists; with a null id this section stays
                    // empty.
                    null -> if (ticketId != null) MelreDorSkeletonList(rows = 1)
                    is ApiResult.Failure -> Detail(d.message)
                    is ApiResult.Success -> {
                        // Timestamps are shown exactly as the repository returns them, with a dash
                        // for a missing value.
                        Detail(stringResource(R.string.support_ticket_opened, d.value.createdAt ?: "—"))
                        Detail(stringResource(R.string.support_ticket_last_update, d.value.updatedAt ?: "—"))
                        // The resolved line appears only when resolvedAt is present.
                        d.value.resolvedAt?.let { Detail(stringResource(R.string.support_ticket_resolved, it)) }
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.m))
                Text(
                    stringResource(R.string.support_comments_title),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.ink
                )
                when (val c = commentsState) {
                    null -> if (ticketId != null) MelreDorSkeletonList(rows = 1)
                    is ApiResult.Failure -> Detail(c.message)
                    is ApiResult.Success -> {
                        if (c.value.isEmpty()) {
                            Detail(stringResource(R.string.support_comments_empty))
                        } else {
                            c.value.forEach { comment ->
                                val author = comment.authorType ?: stringResource(R.string.support_comment_author_you)
                                // A null body renders as nothing after the colon, for example
                                // "agent: ".
                                Detail("$author: ${comment.body ?: ""}")
                            }
                        }
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorField(
                    label = stringResource(R.string.support_comment_label),
                    value = commentDraft,
                    onValueChange = { commentDraft = it }
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = stringResource(R.string.support_comment_send),
                    onClick = {
                        if (ticketId != null) {
                            // The button is enabled only for a non-blank draft, so the trimmed
                            // body is never empty here.
                            val body = commentDraft.trim()
                            postingComment = true
                            commentError = null
                            scope.launch {
                                when (val result = supportRepository.addComment(ticketId, body)) {
                                    is ApiResult.Success -> {
                                        // The draft is cleared only on success, so a failed
                                        // comment keeps its text for another try.
                                        commentDraft = ""
                                        reload()
                                    }
                                    is ApiResult.Failure -> commentError = result.message
                                }
                                // Clearing this after reload keeps the send button disabled until
                                // the refreshed comments are in.
                                postingComment = false
                            }
                        }
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !postingComment && commentDraft.isNotBlank()
                )
                // The error stays under the send button until the next send clears it.
                commentError?.let { Detail(it) }
                Spacer(Modifier.height(MelreDorSpace.m))
                Text(
                    stringResource(R.string.support_attachments_title),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.ink
                )
                when (val a = attachmentsState) {
                    // This shows the same null-id behavior as the details and comments sections.
                    null -> if (ticketId != null) MelreDorSkeletonList(rows = 1)
                    is ApiResult.Failure -> Detail(a.message)
                    is ApiResult.Success -> {
                        if (a.value.isEmpty()) {
                            Detail(stringResource(R.string.support_attachments_empty))
                        } else {
                            // Each attachment row shows only its file name, or a dash if the name
                            // is missing. Nothing here opens or downloads the file.
                            a.value.forEach { att ->
                                Row(
                                    modifier = Modifier.padding(top = MelreDorSpace.xs),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    MelreDorIconView(
                                        icon = MelreDorIcon.FILE,
                                        contentDescription = null,
                                        size = 16.dp,
                                        tint = MelreDorPalette.muted,
                                        strokeWidth = 1.8f
                                    )
                                    Spacer(Modifier.width(MelreDorSpace.s))
                                    Text(
                                        text = att.fileName ?: "—",
                                        style = MaterialTheme.typography.bodySmall,
                                        color = MelreDorPalette.muted
                                    )
                                }
                            }
                        }
                    }
                }
                // The upload error stays visible until the next picked file clears it.
                uploadError?.let { Detail(it) }
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorButton(
                    label = stringResource(if (uploading) R.string.support_attachment_uploading else R.string.support_attachment_add),
                    onClick = { picker.launch("*/*") },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !uploading && ticketId != null,
                    loading = uploading
                )
            }
        }
    }
}
