/*
 * Renders the record-assignment form: three text fields, a share stepper and a save button, all
 * backed by caller-owned MutableState objects. Each input shows its state's current value and gets
 * a change handler built around that same state, so the shown value changes only when a handler
 * writes that state. The save handler receives the parsed record ID, the scope, the view model and
 * three of the states. The button's enabled flag combines the caller's canSubmit with the view
 * model's working flag.
 */
package com.melredor.android.ui.recordassignments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import com.melredor.android.feature.recordassignments.RecordAssignmentsState
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/** Record-assignment inputs and save action. */
@Composable
internal fun NomineeRecordAssignmentsCardContent(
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
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // remember without keys keeps the first handler for this composition slot, and the same
        // holds for the other inputs below. Each handler therefore stays bound to the first state
        // object it received, so callers must pass the same states on every recomposition.
        MelreDorField(
            label = "Record ID",
            value = recordIdState.value,
            onValueChange =
                remember {
                    recordIdFilter(
                        recordId = recordIdState,
                    )
                },
            leadingIcon = MelreDorIcon.FILE,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        // Character capitalization only asks the soft keyboard for upper case, so whatever the
        // handler stores is not guaranteed to be upper case.
        MelreDorField(
            label = "Record type",
            value = recordTypeState.value,
            onValueChange =
                remember {
                    RecordTypeSetter(
                        recordType = recordTypeState,
                    )
                },
            leadingIcon = MelreDorIcon.GRID,
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
        )
        MelreDorField(
            label = "Nominee ID",
            value = nomineeIdState.value,
            onValueChange =
                remember {
                    NomineeIdSetter(
                        nomineeId = nomineeIdState,
                    )
                },
            leadingIcon = MelreDorIcon.USER,
        )
        // Reading the value here subscribes this composable, so each change to the share
        // recomposes the stepper with the new number.
        val sharePercentValue = sharePercentState.value
        SharePercentStepper(
            value = sharePercentValue,
            onValueChange =
                remember {
                    SharePercentSetter(
                        sharePercent = sharePercentState,
                    )
                },
        )
        // The submitter is not remembered, so it is rebuilt on each recomposition with the latest
        // parsedRecordId, scope and view model. With canSubmit true and working true, the button
        // is disabled and shows loading.
        MelreDorButton(
            label = "Save assignment",
            onClick =
                RecordAssignmentSubmitter(
                    parsedRecordId = parsedRecordId,
                    scope = scope,
                    viewModel = viewModel,
                    recordType = recordTypeState,
                    nomineeId = nomineeIdState,
                    sharePercent = sharePercentState,
                ),
            enabled = canSubmit && current.working.not(),
            loading = current.working,
        )
    }
}
