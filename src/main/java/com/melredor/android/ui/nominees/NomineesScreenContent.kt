/*
 * Renders the nominee section inside a column: a gray empty-state banner when the list is empty,
 * otherwise one card per nominee. Card actions never change data here. They write the chosen
 * nominee into the caller-owned state holders `editing`, `showForm` and `confirmDelete`, so the
 * parent screen reacts to those writes.
 */
package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.NomineesScreenContent(
    nominees: List<NomineeResponse>,
    onOpenNominee: ((String) -> Unit)?,
    nomineesRepository: NomineesRepository,
    invitationRepository: NomineeInvitationRepository?,
    editing: MutableState<NomineeResponse?>,
    showForm: MutableState<Boolean>,
    confirmDelete: MutableState<NomineeResponse?>,
) {
    if (nominees.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.nominees_empty_title),
            body = stringResource(R.string.nominees_empty_body),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.USERS,
        )
    } else {
        // Each callback is remembered per nominee, so a card keeps the same lambda across
        // recompositions until that nominee or the open handler changes.
        nominees.forEach { nominee ->
            // Cards are only tappable when an open handler is supplied
            val onOpen = onOpenNominee?.let { open ->
                remember(open, nominee) {
                    { open(nominee.publicId) }
                }
            }
            // Editing sets two holders: the nominee being edited and the flag that shows the form.
            val onEdit = remember(nominee) {
                {
                    editing.value = nominee
                    showForm.value = true
                }
            }
            // Only records the delete target; no deletion happens here.
            val onDelete = remember(nominee) {
                { confirmDelete.value = nominee }
            }
            NomineeCard(
                nominee = nominee,
                repository = nomineesRepository,
                invitationRepository = invitationRepository,
                onEdit = onEdit,
                onDelete = onDelete,
                onOpen = onOpen,
            )
        }
    }
}
