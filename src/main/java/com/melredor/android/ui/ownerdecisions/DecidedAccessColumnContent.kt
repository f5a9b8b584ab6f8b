/*
 * Draws the access requests that are already decided: a gray note, shown even when the list is
 * empty, followed by one gray card per entry of visibleDecidedAccess.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.OwnerDecisionsContent
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

internal class DecidedAccessColumnContent(
    private val content: OwnerDecisionsContent,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorNote(
            body = stringResource(R.string.owner_decisions_decided_note),
            tone = MelreDorTone.Gray,
        )
        // Each card gets null for onRelease and onDeny, unlike the pending-request cards that
        // receive approve and refuse actions, while working still comes from content.
        content.visibleDecidedAccess.forEach { request ->
            AccessRequestCard(
                request = request,
                tone = MelreDorTone.Gray,
                working = content.working,
                onRelease = null,
                onDeny = null,
            )
        }
    }
}
