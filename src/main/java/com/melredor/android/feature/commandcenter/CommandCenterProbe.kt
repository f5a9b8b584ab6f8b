package com.melredor.android.feature.commandcenter

import com.melredor.android.core.network.ApiResult

/**
 * Independent probes the Command Center aggregates. Each returns an
 * ApiResult<T>, so a failed probe can be rendered as "unavailable" — never
 * coerced to 0.
 */
interface CommandCenterProbe {
    fun vaultItemCount(): ApiResult<Int>
    fun documentsExpiringCount(): ApiResult<Int>
    fun nomineeCount(): ApiResult<Int>
    fun lifeCheckConfigured(): ApiResult<Boolean>
    /**
     * Long, unlike the other counts; the aggregator formats it through Number.
     */
    fun unreadNotificationCount(): ApiResult<Long>
    fun pendingAssetCount(): ApiResult<Int>
    fun keyReleaseGrantCount(): ApiResult<Int>
    fun hasActiveVerificationCase(): ApiResult<Boolean>
}
