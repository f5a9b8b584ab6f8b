/*
 * Renders the inherited-access body as a composable lambda object. It shows an empty-state note
 * when there are no grants, then one GrantCard per grant. A single tappable Nominee Portal row
 * follows only when a portal callback is supplied.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Implements the composable function type, so an instance can be passed wherever a ColumnScope
 * content lambda is expected. The columnScope receiver is not read in the body.
 */
internal class NomineeGrantsContent(
    private val grants: List<NomineeGrantDTO>,
    private val onOpenNomineePortal: (() -> Unit)?,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The empty note and the loop below are not exclusive branches. With zero grants the note
        // shows and forEach draws nothing; with three grants, three cards show and no note.
        if (grants.isEmpty()) {
            MelreDorNote(
                title = stringResource(R.string.inherited_access_empty_title),
                body = stringResource(R.string.inherited_access_empty_body),
            )
        }
        grants.forEach { grant ->
            GrantCard(grant = grant)
        }
        // A null callback hides the portal row entirely. When present, the row appears whether or
        // not grants is empty.
        onOpenNomineePortal?.let { open ->
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Nominee Portal",
                        subtitle = "Open a released vault with your code",
                        icon = MelreDorIcon.LOCK,
                        tone = MelreDorTone.Blue,
                        onClick = open,
                    ),
                ),
            )
        }
    }
}
