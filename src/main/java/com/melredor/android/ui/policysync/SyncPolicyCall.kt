/*
 * Suspending call that asks the repository to sync the bound policy by its id and returns an
 * ApiResult with no payload on success.
 */
package com.melredor.android.ui.policysync

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository

internal class SyncPolicyCall(private val policyRepository: PolicyRepository, private val policy: PolicyDTO) {
    suspend operator fun invoke(): ApiResult<Unit> = policyRepository.sync(policy.id)
}
