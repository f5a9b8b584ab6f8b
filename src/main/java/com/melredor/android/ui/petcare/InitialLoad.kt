/*
 * Wraps reload as a suspend call bound to the screen's loading, definition, error and records
 * states, so the first load takes the same path used after a save or delete.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

private class InitialLoad(
    private val loading: MutableState<Boolean>,
    private val repository: LegacyObjectRepository,
    private val definition: MutableState<LegacyTypeDefinitionDto?>,
    private val error: MutableState<String?>,
    private val records: MutableState<List<LegacyObjectResponse>>,
) {
    suspend operator fun invoke() = reload(loading, repository, definition, error, records)
}
