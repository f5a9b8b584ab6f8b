/*
 * Forwards a typing signal for one conversation to the support repository.
 */
package com.melredor.android.ui.support

import com.melredor.android.feature.support.SupportRepository

internal suspend fun reportTyping(repository: SupportRepository, conversationId: String) {
    repository.reportTyping(conversationId)
}
