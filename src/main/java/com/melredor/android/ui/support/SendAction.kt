/*
 * A no-argument callback bound to one conversation that delegates every call to send, handing it
 * the same draft, sending-flag, message-list and status holders each time.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.support.SupportMessageDto
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope

internal class SendAction(
    private val scope: CoroutineScope,
    private val draftState: MutableState<String>,
    private val sendingState: MutableState<Boolean>,
    private val repository: SupportRepository,
    private val conversationId: String,
    private val messages: SnapshotStateList<SupportMessageDto>,
    private val statusState: MutableState<String?>,
) : () -> Unit {
    /**
     * Holders are passed as is, so any writes through them reach all readers.
     */
    override fun invoke() = send(scope, draftState, sendingState, repository, conversationId, messages, statusState)
}
