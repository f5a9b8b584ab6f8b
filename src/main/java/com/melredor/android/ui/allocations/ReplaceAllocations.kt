/*
 * Sends a full replacement of one asset group's shares to the repository and returns its result
 * unchanged.
 */
package com.melredor.android.ui.allocations

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.AllocationShare
import com.melredor.android.feature.nominees.AllocationsRepository

/**
 * The dispatcher is not switched here, so the caller chooses the context.
 */
internal suspend fun replaceAllocations(
    allocationsRepository: AllocationsRepository,
    assetGroup: String,
    shares: List<AllocationShare>,
): ApiResult<AllocationGroupDTO> {
    return allocationsRepository.replace(assetGroup, shares)
}
