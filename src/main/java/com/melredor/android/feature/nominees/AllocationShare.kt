/*
 * Pairs one nominee with a percent, forming each entry of AllocationGroupRequest.shares.
 */
package com.melredor.android.feature.nominees

data class AllocationShare(
    val nomineeId: String,
    val percent: Int,
)
