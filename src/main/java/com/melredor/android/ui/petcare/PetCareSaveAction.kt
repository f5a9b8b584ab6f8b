/*
 * Returns a click handler that acts only when editing holds a record, and otherwise does nothing.
 * The lambda captures the state objects rather than their values, so editing is read at click
 * time.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.petCareSaveAction(
    editing: MutableState<LegacyObjectResponse?>,
    saving: MutableState<Boolean>,
    vm: LegacyObjectRepository,
    showForm: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    definition: MutableState<LegacyTypeDefinitionDto?>,
    error: MutableState<String?>,
    records: MutableState<List<LegacyObjectResponse>>,
): () -> Unit = {
    val record = editing.value
    if (record != null) {
        // The work runs in the receiver CoroutineScope, so cancelling that scope also cancels it.
        launch {
            DeleteAndReload(saving, vm, record, showForm, loading, definition, error, records).invoke()
        }
    }
}
