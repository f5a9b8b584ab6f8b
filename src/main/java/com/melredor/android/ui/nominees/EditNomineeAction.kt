package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.NomineeResponse

/**
 * Builds a click handler that stores the nominee before raising the form flag, so the form opens
 * prefilled for editing.
 */
internal fun editNomineeAction(
    nominee: NomineeResponse,
    editingState: MutableState<NomineeResponse?>,
    showFormState: MutableState<Boolean>,
): () -> Unit = {
    editingState.value = nominee
    showFormState.value = true
}
