/*
 * Sends the current comment draft, trimmed of surrounding whitespace, to the support repository
 * for one ticket and returns the repository's ApiResult unchanged; the draft is read at
 * invocation, not construction.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportRepository

internal class AddCommentAction(
    private val supportRepository: SupportRepository,
    private val ticketId: String,
    private val commentDraft: MutableState<String>,
) {
    suspend operator fun invoke(): ApiResult<Unit> =
        supportRepository.addComment(ticketId, commentDraft.value.trim())
}
