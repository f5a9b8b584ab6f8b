/*
 * Passes the picked Uri to encodeAttachment and returns its payload unchanged, including null.
 */
package com.melredor.android.ui.support

import android.net.Uri

internal suspend fun loadAttachmentPayload(
    context: android.content.Context,
    uri: Uri,
): AttachmentPayload? {
    return encodeAttachment(context = context, uri = uri)
}
