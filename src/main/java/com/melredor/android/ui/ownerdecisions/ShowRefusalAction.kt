/*
 * Opens a refusal for one access request without deciding anything: the shared reason is emptied
 * first, then the request id becomes the pending refusal with isClaim false.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.DocumentAccessRequestDTO

internal class ShowRefusalAction(
    private val request: DocumentAccessRequestDTO,
    private val reasonState: MutableState<String>,
    private val pendingState: MutableState<PendingRefusal?>,
) : () -> Unit {
    override fun invoke() {
        reasonState.value = ""
        pendingState.value = PendingRefusal(id = request.id, isClaim = false)
    }
}
