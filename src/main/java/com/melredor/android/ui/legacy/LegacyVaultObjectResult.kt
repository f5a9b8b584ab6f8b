/*
 * Holds a fixed request and repository, and sends the create only when invoked, so the call can
 * run later from a coroutine.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse

/** Creates the legacy object described by [request]. */
internal class LegacyVaultObjectResult(
    private val repository: LegacyObjectRepository,
    private val request: LegacyObjectRequest,
) {
    /**
     * Each call sends a new create through the repository.
     */
    suspend operator fun invoke(): ApiResult<LegacyObjectResponse> = repository.create(request)
}
