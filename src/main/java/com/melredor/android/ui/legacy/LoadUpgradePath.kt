/*
 * Asks the repository for a row's upgrade path, using the row's type key and schema version.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

/**
 * A Failure becomes an empty list, so callers cannot tell an error apart from having no upgrade
 * steps.
 */
internal fun loadUpgradePath(repository: LegacyObjectRepository, row: LegacyObjectResponse): List<LegacyTypeDefinitionDto> =
    (repository.upgradePath(row.typeKey, row.schemaVersion) as? ApiResult.Success)?.value.orEmpty()
