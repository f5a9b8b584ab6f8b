/*
 * Turns a submitted form request into a create or an update, depending on whether a record is
 * being edited, and runs it in the given scope with the network call on the IO dispatcher. Success
 * closes the form and reloads the list; failure stores the message in error.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private class SaveRequestHandler(
    private val scope: CoroutineScope,
    private val editing: MutableState<LegacyObjectResponse?>,
    private val saving: MutableState<Boolean>,
    private val repository: LegacyObjectRepository,
    private val showForm: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val definition: MutableState<LegacyTypeDefinitionDto?>,
    private val error: MutableState<String?>,
    private val records: MutableState<List<LegacyObjectResponse>>,
) : (LegacyObjectRequest) -> Unit {
    override fun invoke(request: LegacyObjectRequest) {
        // editing is read before launching, so the record chosen when the form is submitted is
        // used even if editing changes while the coroutine waits; null means create.
        val target = editing.value
        scope.launch {
            saving.value = true
            // Both branches yield an ApiResult, so the single when below handles create and update
            // alike.
            val result = withContext(Dispatchers.IO) {
                if (target == null) {
                    repository.create(request)
                } else {
                    repository.update(target.id, request)
                }
            }
            saving.value = false
            when (result) {
                is ApiResult.Success -> {
                    showForm.value = false
                    reload(loading, repository, definition, error, records)
                }
                is ApiResult.Failure -> error.value = result.message
            }
        }
    }
}
