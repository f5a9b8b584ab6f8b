/*
 * Builds the single orange row that opens the concerns inbox.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The row under the pending claims that opens the nominees' concerns inbox. */
@Composable
internal fun RaiseConcernRow(onClick: () -> Unit) {
    // No enabled value is passed, so the row item's default applies, and unlike the explainer rows
    // the handler is never null.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "Concerns",
                subtitle = "Questions your nominees raised, waiting on you",
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Orange,
                onClick = onClick,
            ),
        ),
    )
}
