/*
 * Renders, inside a column, a blue informational note, a fixed card describing how the user's data
 * is held, and, only when a callback is given, a row that opens consent for others. It holds no
 * state and performs no loading; the single optional callback decides whether the third card
 * exists.
 */
package com.melredor.android.ui.consent

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.ConsentScreenNoteColumn(onOpenConsentForOthers: (() -> Unit)?) {
    // The note's title and body come from string resources, while the card below uses literal
    // English labels and values.
    MelreDorNote(
        title = stringResource(R.string.consent_note_title),
        body = stringResource(R.string.consent_note_body),
        tone = MelreDorTone.Blue,
    )
    // Custody & security summary.
    MelreDorKeyValueCard(
        title = "Your data",
        rows = listOf(
            "Key custody" to "Owner only",
            "Staff access" to "None",
            "Encryption" to "End-to-end",
            "Retention" to "Until deletion",
            "Backups" to "Encrypted, 35 days",
        ),
    )
    // With a null callback the whole rows card is omitted rather than shown without an action; a
    // non-null callback becomes the row's click handler.
    if (onOpenConsentForOthers != null) {
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = "Consent for others",
                    subtitle = "Data you hold about other people, and their rights over it",
                    icon = MelreDorIcon.USERS,
                    onClick = onOpenConsentForOthers,
                ),
            ),
        )
    }
}
