/*
 * Exposes the vault block reload as an internal suspend function that hands the same loading,
 * error, repository, definitions and rows states straight to reload.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

/**
 * Arguments keep their order, and the result type is whatever reload returns.
 */
internal suspend fun reloadLegacyVaultBlock(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    repository: LegacyObjectRepository,
    definitions: MutableState<List<LegacyTypeDefinitionDto>>,
    rows: MutableState<List<LegacyObjectResponse>>,
) = reload(loading, error, repository, definitions, rows)
