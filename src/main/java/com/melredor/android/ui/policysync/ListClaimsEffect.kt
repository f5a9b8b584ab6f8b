/*
 * Suspending loader that fetches one policy's claims by id and turns the repository response into
 * an ApiResult list with toListResult.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.ClaimStatusDTO
import com.melredor.android.feature.policysync.PolicyRepository

internal class ListClaimsEffect(
    private val policyRepository: PolicyRepository,
    private val id: String,
) : suspend () -> ApiResult<List<ClaimStatusDTO>> {
    override suspend fun invoke(): ApiResult<List<ClaimStatusDTO>> =
        policyRepository.listClaims(id).toListResult()
}
