/*
 * Holds the guard that runs one inbox action at a time and the column that shows fixed notes plus
 * the latest action message. runInboxAction and InboxNoticeColumn share noticeState. The runner
 * clears the notice, then stores the action's result. The column shows a banner whenever that
 * state is non-null.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs [action] while the screen is marked busy and shows the message it returns. */
internal fun runInboxAction(
    scope: CoroutineScope,
    busyState: MutableState<Boolean>,
    noticeState: MutableState<String?>,
    action: () -> String?,
) {
    // A call made while another action is running is dropped, not queued.
    if (busyState.value) return
    // Clearing first hides the previous message while the new action runs.
    noticeState.value = null
    busyState.value = true
    scope.launch {
        noticeState.value = action()
        busyState.value = false
    }
}

/** How the feature works, the cleartext warning where the connection is [unencrypted], and the latest notice. */
internal class InboxNoticeColumn(
    private val noticeState: MutableState<String?>,
    private val unencrypted: Boolean,
) {

    @Composable
    fun ColumnScope.Content() {
        MelreDorNote(
            body = stringResource(R.string.legacy_inbox_how_body),
            title = stringResource(R.string.legacy_inbox_how_title),
            tone = MelreDorTone.Blue,
        )
        if (unencrypted) {
            MelreDorNote(
                body = stringResource(R.string.legacy_inbox_cleartext_body),
                title = stringResource(R.string.legacy_inbox_cleartext_title),
                tone = MelreDorTone.Orange,
            )
        }
        // A null result, such as from an action with nothing to report, leaves no banner.
        noticeState.value?.let { message ->
            MelreDorBanner(
                title = message,
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.MAIL,
            )
        }
    }
}
