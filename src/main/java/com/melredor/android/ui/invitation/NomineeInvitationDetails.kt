/*
 * Renders an invitation preview as a vertical sequence of blocks. First comes a key/value card
 * with whichever of owner, role and expiry are present. A role explanation follows when a role
 * exists, then a checklist of what is asked when that list is non-empty, and finally two fixed
 * notes. The class holds the preview, and its invoke operator draws it, so a caller can build it
 * once and call it like a function from a column.
 */
package com.melredor.android.ui.invitation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.invitation.NomineeInvitationPreview
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Owner, role and expiry as a key/value card, followed by the explanatory notes. */
internal class NomineeInvitationDetails(
    private val invitation: NomineeInvitationPreview,
) {
    @Composable operator fun invoke(p1: ColumnScope) {
    // listOfNotNull drops each pair whose source field is null and keeps the remaining rows in
    // owner, role, expiry order; for example, with only ownerDisplayName and expiresAt set, the
    // card shows two rows: owner, then expiry.
    MelreDorKeyValueCard(
        listOfNotNull(
            invitation.ownerDisplayName?.let { stringResource(R.string.invitation_from) to it },
            invitation.role?.let { stringResource(R.string.invitation_role) to it.roleLabel() },
            invitation.expiresAt?.let { stringResource(R.string.invitation_expires) to it },
        ),
    )
    invitation.role?.let { role ->
        MelreDorNote(body = role.roleExplanation(), tone = MelreDorTone.Gray)
    }
    // Skipping the empty case keeps an empty rows card from being drawn.
    if (invitation.whatIsAsked.isNotEmpty()) {
        MelreDorRowsCard(
            invitation.whatIsAsked.map {
                MelreDorRowItem(
                    title = it,
                    icon = MelreDorIcon.CHECK,
                    tone = MelreDorTone.Blue,
                    showChevron = false,
                )
            },
        )
    }
    MelreDorNote(
        tone = MelreDorTone.Blue,
        title = "What this does and does not mean",
        body =
            "Accepting opens nothing — not now, and not later on its own. Anything shared " +
            "with you is released separately, under rules they set, and usually only after a " +
            "death has been verified.",
    )
    // What accepting does not grant.
    MelreDorNote(
        tone = MelreDorTone.Gold,
        title = stringResource(R.string.invitation_notinherit_title),
        body = stringResource(R.string.invitation_notinherit_body),
    )
    }
}
