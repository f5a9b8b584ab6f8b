/*
 * Maps an encoded AttachmentPayload onto the repository's addAttachment call for one ticket,
 * passing file name, content type and base64 body, and returns its ApiResult unchanged.
 */
package com.melredor.android.ui.support

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportRepository

internal suspend fun uploadTicketAttachment(
    supportRepository: SupportRepository,
    ticketId: String,
    payload: AttachmentPayload,
): ApiResult<Unit> {
    return supportRepository.addAttachment(
        ticketId = ticketId,
        fileName = payload.fileName,
        contentType = payload.contentType,
        contentBase64 = payload.base64,
    )
}
