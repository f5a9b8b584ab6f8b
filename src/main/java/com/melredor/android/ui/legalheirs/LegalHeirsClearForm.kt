package com.melredor.android.ui.legalheirs

import androidx.compose.runtime.MutableState

/** Empties every form field and leaves edit mode, so the form adds a new heir again. */
internal fun clearForm(
    editingIdState: MutableState<String?>,
    nameState: MutableState<String>,
    relationshipState: MutableState<String>,
    shareState: MutableState<String>,
    minorState: MutableState<Boolean>,
    linkedNomineeState: MutableState<String>,
) {
    editingIdState.value = null
    nameState.value = ""
    relationshipState.value = ""
    shareState.value = ""
    minorState.value = false
    linkedNomineeState.value = ""
}
