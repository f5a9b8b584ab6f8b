package com.melredor.android.feature.nominees

/** Request body with the shares of one asset group. */
data class AllocationGroupRequest(
    val shares: List<AllocationShare>,
)
