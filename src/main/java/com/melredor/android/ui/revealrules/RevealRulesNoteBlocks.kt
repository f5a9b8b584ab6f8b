/*
 * Renders a fixed blue explanatory note, then an orange alert banner under it only when the
 * content carries a notice.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.revealrules.RevealRulesState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The explanatory note and, when present, the notice banner. */
@Composable
internal fun ColumnScope.RevealRulesNoteBlocks(content: RevealRulesState.Content) {
    // Always shown whatever the state holds; its title and body come only from string resources.
    MelreDorNote(
        body = stringResource(R.string.reveal_rules_note_body),
        title = stringResource(R.string.reveal_rules_note_title),
        tone = MelreDorTone.Blue,
    )
    // A null notice skips the banner entirely. A non-null one becomes the banner body under a
    // fixed title and alert icon.
    content.notice?.let { notice ->
        MelreDorBanner(
            title = stringResource(R.string.reveal_rules_notice_title),
            body = notice,
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }
}
