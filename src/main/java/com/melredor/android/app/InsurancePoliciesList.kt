/*
 * A function object over the insurance policies repository: invoking it with no arguments calls
 * list() and hands back the resulting ApiResult of policy responses directly.
 */
package com.melredor.android.app

import com.melredor.android.feature.insurance.InsurancePoliciesRepository

internal class InsurancePoliciesList(
    private val receiver: InsurancePoliciesRepository,
) : () -> com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.insurance.InsurancePolicyResponse>> {
    override fun invoke(): com.melredor.android.core.network.ApiResult<List<com.melredor.android.feature.insurance.InsurancePolicyResponse>> = receiver.list()
}
