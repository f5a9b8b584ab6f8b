/*
 * Renders the playbook screen's header inside a column: a blue informational note that always
 * shows, then an orange alert banner only when the content state carries a notice message.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.playbooks.PlaybooksState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class PlaybookNoticeBlock(
    private val content: PlaybooksState.Content,
) {
    @Composable
    fun invoke(column: ColumnScope) {
        MelreDorNote(
            body = stringResource(R.string.playbooks_intro),
            tone = MelreDorTone.Blue,
        )

        // A null notice draws no banner. Otherwise the message text appears as-is beneath a
        // localized not-saved title.
        content.notice?.let { message ->
            MelreDorBanner(
                title = stringResource(R.string.playbooks_not_saved_title),
                body = message,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
