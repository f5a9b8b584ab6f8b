/*
 * Update body serialised by Moshi; only these two fields are sent.
 */
package com.melredor.android.feature.disclosurepolicy

data class DisclosurePolicyUpdateRequest(
    val approvalThreshold: Int,
    val coolingOffDays: Int,
)
