/*
 * Suspends on the repository's longevity-guarantee request and passes its ApiResult back
 * unchanged, success or failure.
 */
package com.melredor.android.ui.billing

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.LongevityGuarantee

internal suspend fun longevityFetchTask(
    billingRepository: @JvmSuppressWildcards BillingRepository
): ApiResult<LongevityGuarantee> {
    return billingRepository.longevityGuarantee();
}
