/*
 * Declares eleven non-suspending reads, each wrapping its value in ApiResult so every source can
 * succeed or fail on its own.
 */
package com.melredor.android.feature.readiness

import com.melredor.android.core.network.ApiResult

/** The data sources the readiness checks read. */
interface ReadinessProbe {
    fun vaultItemCount(): ApiResult<Int>
    fun rules(): ApiResult<RuleCounts>
    fun recentSecurityEventCount(): ApiResult<Int>
    fun checkIn(): ApiResult<ProtectionCheckIn>
    fun recoveryReadiness(): ApiResult<RecoveryReadiness>
    fun nominees(): ApiResult<NomineeCounts>
    fun activityDaysAgo(): ApiResult<Int>
    fun consentActive(): ApiResult<Boolean>
    /**
     * The only fractional result; its scale is set by the implementation.
     */
    fun profileCompleteness(): ApiResult<Double>
    fun executorConfigured(): ApiResult<Boolean>
    fun documentHaystacks(): ApiResult<List<String>>
}
