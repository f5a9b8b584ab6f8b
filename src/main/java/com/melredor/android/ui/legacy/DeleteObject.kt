/*
 * Deletes an object through the repository and returns its ApiResult.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Only the row's id is passed, and the repository's ApiResult is returned as is.
 */
internal suspend fun deleteObject(
    scope: CoroutineScope,
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse
): ApiResult<Unit> = repository.delete(row.id)
