/*
 * Suspending call that fetches the status of the bound claim id from the policy repository and
 * returns the repository's ApiResult unchanged.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.ClaimStatusDTO
import com.melredor.android.feature.policysync.PolicyRepository

private class FetchClaimStatus(private val policyRepository: PolicyRepository, private val claimId: String) {
    suspend operator fun invoke(): ApiResult<ClaimStatusDTO> = policyRepository.getClaim(claimId)
}
