/*
 * Wraps the record-assignment form in the shared block card and passes every argument through
 * unchanged. Because it extends ColumnScope, it can only be called inside a Column's content. The
 * mutable states belong to the caller, so edits made in the form are visible wherever those states
 * were created.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.recordassignments.RecordAssignmentsState
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel
import com.melredor.android.ui.design.MelreDorBlockCard

import kotlinx.coroutines.CoroutineScope

/** Record assignment form block wrapped in a card. */
@Composable
internal fun ColumnScope.NomineeRecordAssignmentsBlockContent(
    canSubmit: Boolean,
    current: RecordAssignmentsState.Content,
    recordIdState: MutableState<String>,
    recordTypeState: MutableState<String>,
    nomineeIdState: MutableState<String>,
    sharePercentState: MutableState<Int>,
    parsedRecordId: Long?,
    scope: CoroutineScope,
    viewModel: RecordAssignmentsViewModel,
) {
    MelreDorBlockCard {
        // Both signatures list the same parameters, so adding a form input means extending both
        // functions.
        NomineeRecordAssignmentsCardContent(
            canSubmit = canSubmit,
            current = current,
            recordIdState = recordIdState,
            recordTypeState = recordTypeState,
            nomineeIdState = nomineeIdState,
            sharePercentState = sharePercentState,
            parsedRecordId = parsedRecordId,
            scope = scope,
            viewModel = viewModel,
        )
    }
}
