/*
 * Lists the saved message memories, or a banner when there are none, then always adds a card with
 * two shortcut rows and a closing note. The shortcut rows invoke the callbacks supplied by the
 * caller, while the memory rows have no click action.
 */
package com.melredor.android.ui.memories

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The recorded message memories, listed with their date and type and a sealed chip, followed by
 * shortcuts to the reveal rules and documents screens and an explanatory note.
 */
private class RecordMessageMemories(
    private val memories: List<DocumentSummary>,
    private val onOpenRevealRules: () -> Unit,
    private val onOpenDocuments: () -> Unit,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // An empty list shows the "none" banner instead of an empty card; the shortcuts and the
        // note below still appear.
        if (memories.isEmpty()) {
            MelreDorBanner(
                title = stringResource(R.string.record_message_none_title),
                body = stringResource(R.string.record_message_none_body),
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.CHAT,
            )
        } else {
            // One row per memory, in list order. Each row has the same sealed chip and no chevron
            // or click handler, so the rows are display only.
            MelreDorRowsCard(
                memories.map {
                    MelreDorRowItem(
                        title = it.title,
                        subtitle = listOfNotNull(it.createdAt?.substringBefore('T'), it.mimeType)
                            .joinToString(" · "),
                        icon = MelreDorIcon.CHAT,
                        tone = MelreDorTone.Purple,
                        trailingValue = stringResource(R.string.record_message_sealed_chip),
                        trailingValueTone = MelreDorTone.Gold,
                        showChevron = false,
                    )
                },
            )
        }

        // Shortcuts to the reveal rules and documents screens.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.section_reveal_rules),
                    subtitle = stringResource(R.string.record_message_reveal_rules_sub),
                    icon = MelreDorIcon.EYE,
                    tone = MelreDorTone.Blue,
                    onClick = onOpenRevealRules,
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.section_documents),
                    subtitle = stringResource(R.string.record_message_documents_sub),
                    icon = MelreDorIcon.FILE,
                    tone = MelreDorTone.Purple,
                    onClick = onOpenDocuments,
                ),
            ),
        )

        // Added after the shortcuts whether or not any memories exist.
        MelreDorNote(
            title = stringResource(R.string.record_message_note_title),
            body = stringResource(R.string.record_message_note_body),
            tone = MelreDorTone.Purple,
        )
    }
}
