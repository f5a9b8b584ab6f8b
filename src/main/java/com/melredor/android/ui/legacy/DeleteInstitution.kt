package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository

// Deletes an institution; clears the selection when the deleted entry was selected.
internal fun deleteInstitution(
    repository: LegacyObjectRepository,
    id: String,
    institutionId: MutableState<String?>,
) = repository.deleteInstitution(id).also { result ->
    if (result is ApiResult.Success && institutionId.value == id) {
        // A failed delete, or deleting an entry other than the selected one, keeps the current
        // selection.
        institutionId.value = null
    }
}
