/*
 * Shows a modal prompt for a step-up code whenever the controller's UI state is not Hidden. The
 * state is read from the controller's uiState flow, while the typed code lives only in this
 * composable until confirm hands its trimmed value to onSubmit. Cancel and dismiss go to onCancel.
 * While the state is Submitting, the inputs are locked and a spinner shows. An error carried by
 * the Prompting state is shown below the field.
 */
package com.melredor.android.ui.stepup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import com.melredor.android.R
import com.melredor.android.feature.stepup.StepUpPromptController
import com.melredor.android.feature.stepup.StepUpUiState

import kotlin.text.trim

/** Step-up code prompt driven by a [StepUpPromptController]; hidden while the controller is idle. */
@Composable
fun StepUpDialog(promptController: StepUpPromptController) {
    val state = promptController.uiState.collectAsState().value
    // Returning before remember means the code slot leaves composition while hidden, so each new
    // prompt starts with an empty field.
    if (state is StepUpUiState.Hidden) return

    // Cleared on confirm as well, so a retry after an error starts blank.
    var code by remember { mutableStateOf("") }
    val submitting = state is StepUpUiState.Submitting
    // Only Prompting carries an error, so the message disappears during Submitting and returns
    // only if the controller sets a new one.
    val error = (state as? StepUpUiState.Prompting)?.error

    // Outside taps and back are ignored while submitting. Confirm needs non-blank input and sends
    // it trimmed, so " 1234 " arrives as "1234".
    AlertDialog(
        onDismissRequest = { if (!submitting) promptController.onCancel() },
        confirmButton = {
            TextButton(
                onClick = {
                    val entered = code.trim()
                    code = ""
                    promptController.onSubmit(entered)
                },
                enabled = !submitting && code.isNotBlank(),
            ) { Text(stringResource(R.string.step_up_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = { promptController.onCancel() }, enabled = !submitting) {
                Text(stringResource(R.string.step_up_cancel))
            }
        },
        title = { Text(stringResource(R.string.step_up_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                Text(stringResource(R.string.step_up_message))
                OutlinedTextField(
                    value = code,
                    onValueChange = { code = it },
                    enabled = !submitting,
                    label = { Text(stringResource(R.string.step_up_code_label)) },
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    singleLine = true,
                )
                // The assertive live region makes screen readers announce the error as soon as it
                // appears.
                if (error != null) {
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.semantics { liveRegion = LiveRegionMode.Assertive },
                    )
                }
                // The spinner shows for as long as the state stays Submitting.
                if (submitting) CircularProgressIndicator()
            }
        },
    )
}
