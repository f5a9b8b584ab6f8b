/*
 * Wraps the shared reload routine as a suspend function object that takes a coroutine scope,
 * filling the definitions and rows states and updating loading and error.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import kotlinx.coroutines.CoroutineScope

internal class LegacyVaultReloadAction(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val repository: LegacyObjectRepository,
    private val definitions: MutableState<List<LegacyTypeDefinitionDto>>,
    private val rows: MutableState<List<LegacyObjectResponse>>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not passed on; reload works only on the five states and the repository
     * held here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        reload(loading, error, repository, definitions, rows)
    }
}
