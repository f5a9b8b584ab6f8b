/*
 * Shows the outreach intro note and a button that opens a form, driven by the shared showForm
 * flag. Sending closes the form at once, then launches the request in the given scope on the IO
 * dispatcher, so the screen does not wait for the result.
 */
package com.melredor.android.ui.outreach

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.outreach.OutreachCreateRequest
import com.melredor.android.feature.outreach.OutreachViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.OutreachScreenContent(
    showForm: MutableState<Boolean>,
    scope: CoroutineScope,
    viewModel: OutreachViewModel,
) {
    MelreDorNote(
        body = stringResource(R.string.outreach_intro),
        tone = MelreDorTone.Blue,
    )

    MelreDorButton(
        label = stringResource(R.string.outreach_send),
        onClick = remember { { showForm.value = true } },
    )

    // Reading showForm.value here subscribes this composable, so changing the flag re-runs this
    // block and shows or hides the form.
    if (showForm.value) {
        // Both callbacks clear showForm; onSend clears it before launching, so the form is closed
        // even if the send fails.
        OutreachForm(
            onCancel = remember { { showForm.value = false } },
            onSend = { email, name, note ->
                showForm.value = false
                // Send off the main thread.
                scope.launch {
                    withContext(Dispatchers.IO) {
                        // The form's note is sent as the request's personal note.
                        viewModel.send(
                            OutreachCreateRequest(
                                recipientEmail = email,
                                recipientName = name,
                                personalNote = note,
                            ),
                        )
                    }
                }
            },
        )
    }
}
