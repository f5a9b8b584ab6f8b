/*
 * Deletes one record through the repository off the main thread, then either closes the form and
 * refreshes the list through reload, or puts the failure message into the shared error state;
 * saving is true while the request runs.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteAndReload(
    private val saving: MutableState<Boolean>,
    private val repository: LegacyObjectRepository,
    private val target: LegacyObjectResponse,
    private val showForm: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val definition: MutableState<LegacyTypeDefinitionDto?>,
    private val error: MutableState<String?>,
    private val records: MutableState<List<LegacyObjectResponse>>,
) {
    suspend operator fun invoke() {
        saving.value = true
        // target is fixed when the object is built, so every call deletes the same id.
        val result = withContext(Dispatchers.IO) { repository.delete(target.id) }
        saving.value = false
        when (result) {
            is ApiResult.Success -> {
                // Only success closes the form; on failure it stays as it was.
                showForm.value = false
                reload(loading, repository, definition, error, records)
            }
            is ApiResult.Failure -> error.value = result.message
        }
    }
}
