package com.melredor.android.feature.billing

import com.melredor.android.core.network.ApiResult

/**
 * Confirms store purchases with the server: [verify] checks one purchase token, [restore] asks the
 * account for the subscription it already holds.
 */
interface PurchaseVerifier {
    fun verify(request: IapVerifyRequest): ApiResult<BillingSubscription>

    fun restore(): ApiResult<BillingSubscription>
}
