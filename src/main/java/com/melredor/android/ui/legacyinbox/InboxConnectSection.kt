/*
 * Renders the connect form inside a column and turns its save callback into a guarded background
 * action. The form is disabled while busyState is true. A save goes through runInboxAction, which
 * marks the screen busy and calls viewModel.save on the given scope. It then puts savedMessage or
 * saveFailedMessage into noticeState. busyState and noticeState are shared with the other inbox
 * actions, so one running action blocks a save.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacyinbox.LegacyInboxState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

import kotlinx.coroutines.CoroutineScope

/** Shows the connect form and saves its settings, reporting whether that worked. */
private class InboxConnectSection(
    private val content: LegacyInboxState.Content,
    private val busyState: MutableState<Boolean>,
    private val viewModel: LegacyInboxViewModel,
    private val savedMessage: String,
    private val saveFailedMessage: String,
    private val scope: CoroutineScope,
    private val noticeState: MutableState<String?>,
) {

    @Composable
    fun ColumnScope.Content() {
        ConnectForm(
            enabled = !busyState.value,
            existing = content.config,
            onSave = { request ->
                runInboxAction(
                    scope = scope,
                    busyState = busyState,
                    noticeState = noticeState,
                ) {
                    // Every save result maps to exactly one of the two messages, so a finished
                    // save always leaves a notice.
                    when (viewModel.save(request)) {
                        is ApiResult.Success -> savedMessage
                        is ApiResult.Failure -> saveFailedMessage
                    }
                }
            },
        )
    }
}
