package com.melredor.android.feature.nominees

/** One asset group's shares and their total percent. */
data class AllocationGroupDTO(
    val assetGroup: String,
    val totalPercent: Int = 0,
    val shares: List<AllocationDTO> = emptyList(),
)
