/*
 * Renders a legal-heir entry form as a card of text fields, a minor toggle, a Save button and,
 * while editingIdState holds an id, a Cancel button. Every form value lives in a MutableState
 * holder supplied by the caller, so the composable reads and writes those holders directly and
 * recomposes when they change. Save copies all values plus the editing id, passes the holders to
 * clearForm, then calls viewModel.save on the IO dispatcher within the supplied scope.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A non-null editingIdState puts the block in edit mode, which shows Cancel, and is forwarded to
 * save as editId.
 */
private class LegalHeirsBlockContent(
    private val nameState: MutableState<String>,
    private val relationshipState: MutableState<String>,
    private val shareState: MutableState<String>,
    private val linkedNomineeState: MutableState<String>,
    private val minorState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val editingIdState: MutableState<String?>,
    private val viewModel: LegalHeirsViewModel,
) {
    /**
     * Being a ColumnScope extension, it must be called inside a Column, where the fields card,
     * toggle and buttons stack in call order.
     */
    @Composable
    fun ColumnScope.Content() {
        MelreDorBlockCard(
            content = {
                LegalHeirsFieldsContent(
                    nameState = nameState,
                    relationshipState = relationshipState,
                    shareState = shareState,
                    linkedNomineeState = linkedNomineeState,
                )()
            },
        )

        // Minor toggle.
        val minorLabelText = stringResource(R.string.legal_heirs_minor_label)
        // A single toggle entry; remember keeps one lambda instance across recompositions, writing
        // straight into minorState.
        MelreDorToggleCard(
            entries = listOf(
                MelreDorToggleEntry(
                    title = minorLabelText,
                    checked = minorState.value,
                    onCheckedChange = remember { { checked: Boolean -> minorState.value = checked } },
                ),
            ),
        )

        val saveLabel = stringResource(R.string.action_save)
        // Save is disabled while the name is empty or whitespace only, since "  ".isNotBlank() is
        // false.
        MelreDorButton(
            label = saveLabel,
            onClick = {
                // Snapshot the form before clearing it, then save off the main thread.
                val nameVal = nameState.value
                val relVal = relationshipState.value
                val shareVal = shareState.value
                val minorVal = minorState.value
                val linkedVal = linkedNomineeState.value
                val editId = editingIdState.value

                clearForm(
                    editingIdState, nameState, relationshipState,
                    shareState, minorState, linkedNomineeState,
                )

                scope.launch {
                    // The save call runs off the main thread, and its lifetime follows scope, so
                    // cancelling scope can stop a save that is still pending.
                    withContext(Dispatchers.IO) {
                        viewModel.save(nameVal, relVal, shareVal, minorVal, linkedVal, editId)
                    }
                }
            },
            enabled = nameState.value.isNotBlank(),
        )

        // Cancel appears only in edit mode and makes the same clearForm call as Save without
        // saving anything.
        if (editingIdState.value != null) {
            val cancelLabel = stringResource(R.string.action_cancel)
            MelreDorButton(
                label = cancelLabel,
                onClick = remember {
                    {
                        clearForm(
                            editingIdState, nameState, relationshipState,
                            shareState, minorState, linkedNomineeState,
                        )
                    }
                },
                variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}
