/*
 * Wraps the repository as a suspending loader: invoking it with a coroutine scope calls
 * releasedSummary and returns its ApiResult for the released keys summary.
 */
package com.melredor.android.ui.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.PortalSurfaceRepository
import com.melredor.android.feature.portal.ReleasedKeysSummaryDto

import kotlinx.coroutines.CoroutineScope

class ReleasedSummaryLoader(private val repository: PortalSurfaceRepository) : suspend (CoroutineScope) -> ApiResult<ReleasedKeysSummaryDto> {
    override suspend fun invoke(scope: CoroutineScope): ApiResult<ReleasedKeysSummaryDto> =
        repository.releasedSummary()
}
