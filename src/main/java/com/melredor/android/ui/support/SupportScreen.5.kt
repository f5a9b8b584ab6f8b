package com.melredor.android.ui.support

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
private fun Detail(text: String) {
    Spacer(Modifier.height(MelreDorSpace.xs))
    Text(text, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
}

/**
 * Matching is case-insensitive. Any unrecognised status shows gray.
 */
private fun statusTone(status: String): MelreDorTone = when (status.uppercase()) {
    "OPEN", "PENDING", "IN_PROGRESS" -> MelreDorTone.Orange
    "RESOLVED", "CLOSED" -> MelreDorTone.Green
    else -> MelreDorTone.Gray
}

/**
 * 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly this size is still accepted.
 */
private const val MAX_ATTACHMENT_BYTES = 5 * 1024 * 1024

// Reads the attachment and encodes it as Base64; null if it can't be read or is over the size limit.
internal fun encodeAttachment(context: Context, uri: Uri): AttachmentPayload? = runCatching {
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    // Because runCatching is inline, this return exits encodeAttachment itself with null. The size
    // check runs only after the whole stream has been read.
    if (bytes == null || bytes.size > MAX_ATTACHMENT_BYTES) return null
    var name = "attachment"
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // getColumnIndex returns -1 when the provider lacks the column. A null value also
                // keeps the fallback name.
                if (index >= 0) cursor.getString(index)?.let { name = it }
            }
        }
    // The generic binary type is used when the provider reports no MIME type.
    val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
    // NO_WRAP keeps the Base64 on one line, with no embedded line breaks.
    AttachmentPayload(name, mime, Base64.encodeToString(bytes, Base64.NO_WRAP))
}.getOrNull()

/** The card for escalating to a human. */
@Composable
private fun EscalationCard(
    traceId: String,
    onStart: (String) -> Unit,
    notice: String?,
    failed: Boolean,
) {
    var note by remember { mutableStateOf("") }
    // Nothing resets sent. Once started, the field and button stay disabled while this card stays
    // composed, even when the banner reports failure.
    var sent by remember { mutableStateOf(false) }
    MelreDorBlockColumn {
        MelreDorNote(
            stringResource(R.string.support_escalate_card_body),
            title = stringResource(R.string.support_escalate_card_title),
            tone = MelreDorTone.Orange,
        )
        MelreDorKeyValueCard(
            entries = listOf(stringResource(R.string.support_escalate_reference) to traceId),
            columns = 1,
        )
        MelreDorField(
            label = stringResource(R.string.support_escalate_note_label),
            value = note,
            onValueChange = { note = it },
            helper = stringResource(R.string.support_escalate_note_helper),
            enabled = !sent,
            leadingIcon = MelreDorIcon.CHAT,
        )
        MelreDorButton(
            stringResource(R.string.support_escalate_start),
            onClick = { onStart(note); sent = true },
            enabled = !sent && note.isNotBlank(),
        )
        if (notice != null) {
            MelreDorBanner(
                notice,
                tone = if (failed) MelreDorTone.Red else MelreDorTone.Green,
                icon = if (failed) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            )
        }
    }
}
