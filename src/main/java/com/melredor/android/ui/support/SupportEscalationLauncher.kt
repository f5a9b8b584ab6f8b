/*
 * Starts a support conversation from a user's note and shows the outcome in shared Compose state.
 * Each call launches a coroutine in the given scope. On success it shows the started message,
 * reloads the conversation list and opens the new conversation. On failure it shows the failure
 * message and sets the failed flag.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SupportEscalationLauncher(
    private val scope: CoroutineScope,
    private val escalationStartedMessage: String,
    private val supportRepository: SupportRepository,
    private val trace: String,
    private val escalationNotice: MutableState<String?>,
    private val escalationFailed: MutableState<Boolean>,
    private val conversations: MutableState<List<SupportConversationDto>>,
    private val conversationsError: MutableState<String?>,
    private val openConversation: MutableState<SupportConversationDto?>,
) : (String) -> Unit {
    override fun invoke(note: String) {
        scope.launch {
            // The repository call runs on the IO dispatcher. The state writes after it resume on
            // the scope's own dispatcher.
            val started = withContext(Dispatchers.IO) {
                startConversationTask(supportRepository, note, trace)
            }
            escalationNotice.value = when (started) {
                is ApiResult.Success -> escalationStartedMessage
                is ApiResult.Failure -> started.message
            }
            // This is set together with the notice so the UI can style it as an error. A later
            // success resets it to false.
            escalationFailed.value = started is ApiResult.Failure
            if (started is ApiResult.Success) {
                // Reload the conversation list before opening the new one
                refreshConversations(supportRepository, conversations, conversationsError)
                openConversation.value = started.value
            }
        }
    }
}
