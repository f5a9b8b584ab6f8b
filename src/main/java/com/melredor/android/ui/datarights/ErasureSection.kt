/*
 * Builds the column body for the erasure section from a DataRightsState.Content snapshot, starting
 * with a one-column card that shows the deletion status, or the caller's none text when deletion
 * is null. The branch below is chosen in order: a PENDING or GRACE_PERIOD status comes before
 * erasureOfferable, then an erasure that isn't offered shows a note, and otherwise a request
 * button appears. Cancelling starts work directly on the passed scope, while requesting only sets
 * confirmErasureChanged to true.
 */
package com.melredor.android.ui.datarights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.datarights.DataRightsState
import com.melredor.android.feature.datarights.DataRightsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The erasure row: the deletion status, then either an "unavailable"
 * note or the matching action — cancel (while pending or in the grace
 * period) or request (opens the confirm dialog).
 */
internal val erasureSection = fun(
    content: DataRightsState.Content,
    none: String,
    scope: CoroutineScope,
    viewModel: DataRightsViewModel,
    loading: Boolean,
    confirmErasureChanged: (Boolean) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    MelreDorKeyValueCard(
        rows = listOf(
            stringResource(R.string.data_rights_deletion_label) to
                (content.deletion?.status ?: none),
        ),
        columns = 1,
    )
    if (
        content.deletion?.status == "PENDING" ||
        content.deletion?.status == "GRACE_PERIOD"
    ) {
        // Both action buttons are disabled while loading is true.
        MelreDorButton(
            label = stringResource(R.string.data_rights_cancel_deletion),
            onClick = {
                scope.launch {
                    // Runs cancelDeletion on the IO dispatcher inside a coroutine launched on the
                    // caller's scope, passing a fixed reason string.
                    withContext(Dispatchers.IO) { viewModel.cancelDeletion("Changed my mind") }
                }
            },
            enabled = !loading,
            variant = MelreDorButtonVariant.Secondary,
        )
    } else if (!content.erasureOfferable) {
        // Reached only when no deletion is pending or in grace; for example, a null deletion with
        // erasureOfferable false lands here.
        MelreDorNote(
            body = stringResource(R.string.data_rights_erasure_unavailable),
            tone = MelreDorTone.Gray,
        )
    } else {
        // Tapping opens the confirmation rather than requesting deletion.
        MelreDorButton(
            label = stringResource(R.string.data_rights_request_deletion),
            onClick = { confirmErasureChanged(true) },
            enabled = !loading,
            variant = MelreDorButtonVariant.Danger,
        )
    }
}
