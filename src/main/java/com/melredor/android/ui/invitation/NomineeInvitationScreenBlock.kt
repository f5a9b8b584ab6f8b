/*
 * Lays out the nominee's invitation screen in a column: caller-supplied fields inside a card, an
 * accept button, a decline-reason field, a decline button and a gray note. Every control reads
 * context.busy, so while it is true the buttons and the field are disabled and the accept button
 * shows loading.
 */
package com.melredor.android.ui.invitation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.NomineeInvitationScreenBlock(
    context: NomineeInvitationContext,
    content: NomineeInvitationFields,
) {
    MelreDorBlockCard {
        // content is invoked as a function, so the caller decides which fields appear inside the
        // card.
        content()
    }
    MelreDorButton(
        label = stringResource(R.string.invitation_accept),
        onClick = context.acceptInvitationAction(),
        enabled = !context.busy.value,
        loading = context.busy.value,
    )
    // The change handler is built once inside remember and reused on later recompositions, while
    // both button handlers are rebuilt from context on each one.
    MelreDorField(
        label = stringResource(R.string.invitation_decline_reason_label),
        value = context.declineReason.value,
        onValueChange = remember { context.declineReasonChangeAction() },
        helper = stringResource(R.string.invitation_decline_reason_helper),
        enabled = !context.busy.value,
        leadingIcon = MelreDorIcon.CHAT,
    )
    // This button has the Secondary variant and no loading flag, so only accept shows progress
    // while busy.
    MelreDorButton(
        label = stringResource(R.string.invitation_decline),
        onClick = context.declineInvitationAction(),
        enabled = !context.busy.value,
        variant = MelreDorButtonVariant.Secondary,
    )
    MelreDorNote(stringResource(R.string.invitation_decline_note), tone = MelreDorTone.Gray)
}
