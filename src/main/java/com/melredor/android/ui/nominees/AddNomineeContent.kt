/*
 * Shows an add button and, while the form flag is set, a nominee form whose save either creates or
 * updates a nominee through the view model. The caller owns both MutableState values.
 * editNomineeAction sets them to open the form for an existing nominee, while the add button
 * clears the edited nominee so the form opens blank. Saving closes the form at once and then sends
 * the request on the IO dispatcher in the caller's scope.
 */
package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineeUpdateRequest
import com.melredor.android.feature.nominees.NomineesViewModel
import com.melredor.android.ui.design.MelreDorButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.AddNomineeContent(
    editingState: MutableState<NomineeResponse?>,
    showFormState: MutableState<Boolean>,
    scope: CoroutineScope,
    viewModel: NomineesViewModel,
) {
    // Delegated locals read and write the caller's state objects, so writes here reach every
    // reader of those states.
    var editing by editingState
    var showForm by showFormState
    val addNomineeLabel = stringResource(R.string.nominees_add)
    MelreDorButton(
        label = addNomineeLabel,
        onClick = remember { { editing = null; showForm = true } },
    )
    if (showForm) {
        NomineeForm(
            initial = editing,
            onCancel = remember { { showForm = false } },
            onSave = { name, relationship, phone, email, dob, status, avatar ->
                // Capture the edited nominee before the form closes.
                val existing = editing
                showForm = false
                scope.launch {
                    // The view model call runs on the IO dispatcher after the form has already
                    // closed, so a slow request never holds the form open.
                    withContext(Dispatchers.IO) {
                        // A null captured nominee selects creation; a non-null one selects an
                        // update keyed by that nominee's id.
                        if (existing == null) {
                            viewModel.add(
                                NomineeCreateRequest(
                                    name,
                                    relationship,
                                    phone,
                                    email,
                                    dob,
                                    avatarBase64 = avatar,
                                )
                            )
                        } else {
                            // Only the update request carries the chosen verification status; the
                            // create request leaves it out.
                            viewModel.update(
                                existing.nomineeId,
                                NomineeUpdateRequest(
                                    name = name,
                                    relationship = relationship,
                                    phone = phone,
                                    email = email,
                                    avatarBase64 = avatar,
                                    verificationStatus = status,
                                )
                            )
                        }
                    }
                }
            },
        )
    }
}
