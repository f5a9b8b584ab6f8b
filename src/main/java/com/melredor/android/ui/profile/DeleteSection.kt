/*
 * Renders the account deletion block: two notes, a button that opens data rights as an
 * alternative, an error banner while a delete notice is set, and the delete button.
 */
package com.melredor.android.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.DeleteSection(
    onOpenDataRights: () -> Unit,
    deleteNoticeState: androidx.compose.runtime.MutableState<String?>,
    deleteBusyState: androidx.compose.runtime.MutableState<Boolean>,
    deletePhraseState: androidx.compose.runtime.MutableState<String>,
    confirmDeleteState: androidx.compose.runtime.MutableState<Boolean>
) {
    MelreDorNote(stringResource(R.string.profile_delete_body), tone = MelreDorTone.Red)
    MelreDorNote(stringResource(R.string.profile_delete_grace_alternative), tone = MelreDorTone.Gray)
    // This button passes onOpenDataRights straight through and does not depend on the busy flag.
    MelreDorButton(stringResource(R.string.profile_delete_grace_action), onOpenDataRights, variant = MelreDorButtonVariant.Secondary)
    // The banner shows only while the notice holds text.
    deleteNoticeState.value?.let { MelreDorBanner(stringResource(R.string.profile_delete_error_title), body = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
    // Pressing delete deletes nothing itself: it clears the typed phrase and raises the confirm
    // flag. remember keeps the first handler and the state objects it captured, so callers must
    // pass the same MutableState instances on every recomposition. While busy, the button is
    // disabled and marked loading.
    MelreDorButton(stringResource(R.string.profile_delete_action), remember { ClearDeleteConfirm(deletePhraseState, confirmDeleteState) }, variant = MelreDorButtonVariant.Danger, enabled = !deleteBusyState.value, loading = deleteBusyState.value)
}
