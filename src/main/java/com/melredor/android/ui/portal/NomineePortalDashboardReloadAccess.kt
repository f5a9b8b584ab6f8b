/*
 * Wraps the repository's document access status request as a suspend function object, returning
 * its ApiResult list of access requests unchanged to whoever invokes it.
 */
package com.melredor.android.ui.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import com.melredor.android.feature.portal.PortalRepository

import kotlinx.coroutines.CoroutineScope

internal class NomineePortalDashboardReloadAccess(private val portalRepository: PortalRepository) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<List<DocumentAccessRequestDTO>> =
        portalRepository.documentAccessStatus()
}
