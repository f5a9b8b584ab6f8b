/*
 * Starts a support conversation from a note and a trace value, passing null for the repository's
 * two middle arguments and returning its ApiResult unchanged.
 */
package com.melredor.android.ui.support

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository

internal fun startConversationTask(supportRepository: SupportRepository, note: String, trace: String): ApiResult<SupportConversationDto> =
    supportRepository.startConversation(note, null, null, trace)
