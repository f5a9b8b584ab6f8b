/*
 * Sends the request through the repository and writes the new id into the shared Compose state
 * only on success, so a failed create leaves the earlier selection in place.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyInstitutionRequest
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository

// Creates an institution and selects the result on success; returns the API result.
internal fun createInstitution(
    repository: LegacyObjectRepository,
    request: LegacyInstitutionRequest,
    institutionId: MutableState<String?>,
): ApiResult<LegacyInstitutionResponse> = repository.createInstitution(request).also { result ->
    if (result is ApiResult.Success) {
        // Because the write happens inside also, the caller still receives the repository's result
        // unchanged.
        institutionId.value = result.value.id
    }
}
