/*
 * Shows a danger button that, after a confirmation dialog, asks the repository to remove the
 * duress setup and reports the outcome through state the caller owns. The busy, error and notice
 * states come in as MutableState, so the surrounding screen reads what this block writes. Each
 * confirmed attempt clears error and notice, raises busy during the call, and then sets either
 * error or notice from the result.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.duress.DuressArmingStore
import com.melredor.android.feature.duress.DuressRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Removal of an active duress surface, with the destructive confirmation. */
@Composable
internal fun ColumnScope.DuressPasscodeBlock(
    repository: DuressRepository,
    armingStore: DuressArmingStore,
    scope: CoroutineScope,
    removedMessage: String,
    busy: MutableState<Boolean>,
    error: MutableState<String?>,
    notice: MutableState<String?>,
) {
    // Held only by remember in this composition, so the dialog is closed again if the block leaves
    // composition; the danger button only sets it, and every dialog action clears it first.
    var confirmRemoval by remember { mutableStateOf(false) }
    MelreDorButton(
        label = stringResource(R.string.duress_remove_action),
        onClick = { confirmRemoval = true },
        variant = MelreDorButtonVariant.Danger,
        enabled = !busy.value,
    )
    if (confirmRemoval) {
        AlertDialog(
            onDismissRequest = { confirmRemoval = false },
            title = { Text(stringResource(R.string.duress_remove_confirm_title)) },
            text = { Text(stringResource(R.string.duress_remove_confirm_body)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmRemoval = false
                        scope.launch {
                            // Clearing both messages first keeps a stale error or notice from an
                            // earlier attempt from showing next to the new result.
                            busy.value = true
                            error.value = null
                            notice.value = null
                            // The removal runs on Dispatchers.IO, and withContext resumes on the
                            // launching scope's context, so the state writes below happen back
                            // there.
                            val result = withContext(Dispatchers.IO, ClearVerifierAction(repository))
                            // busy is lowered before the branch, so the danger button is enabled
                            // again after both Success and Failure.
                            busy.value = false
                            when (result) {
                                is ApiResult.Success -> {
                                    // Local arming is discarded once removal succeeds.
                                    armingStore.disarm()
                                    notice.value = removedMessage
                                }
                                is ApiResult.Failure -> error.value = result.message
                            }
                        }
                    },
                ) { Text(stringResource(R.string.duress_remove_confirm_yes)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmRemoval = false }) {
                    Text(stringResource(R.string.duress_remove_confirm_cancel))
                }
            },
        )
    }

    // The gray note is drawn whatever the dialog or request state is.
    MelreDorNote(
        body = stringResource(R.string.duress_no_status_body),
        title = stringResource(R.string.duress_no_status_title),
        tone = MelreDorTone.Gray,
    )
}
