/*
 * Shows a retry banner when the conversation list fails to load. The message passed in becomes the
 * banner title, and the body is a fixed localized string. Pressing the action launches
 * refreshConversations in the caller's coroutine scope. It passes the same conversations and
 * conversationsError state objects the screen holds, so the refresh works on that shared state.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.SupportConversationsErrorBlock(
    message: String,
    scope: CoroutineScope,
    repository: SupportRepository,
    conversations: MutableState<List<SupportConversationDto>>,
    conversationsError: MutableState<String?>,
) {
    // The title and body are swapped compared with the contact error note: here the dynamic
    // message is the title.
    MelreDorBanner(
        body = stringResource(R.string.support_conversations_error),
        title = message,
        tone = MelreDorTone.Orange,
        icon = MelreDorIcon.ALERT,
        actionLabel = stringResource(R.string.action_retry),
        onAction = {
            scope.launch {
                // onAction is a plain callback, so the suspend refresh must run in a coroutine
                // launched in the caller's scope, which ties its lifetime to that scope.
                refreshConversations(
                    supportRepository = repository,
                    conversations = conversations,
                    conversationsError = conversationsError,
                )
            }
        },
    )
}
