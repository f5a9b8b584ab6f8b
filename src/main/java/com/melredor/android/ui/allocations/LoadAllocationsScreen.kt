package com.melredor.android.ui.allocations

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

/**
 * Returns nothing, so loaded groups or nominees can reach the caller only through the two
 * MutableState arguments passed on to loadAllocations.
 */
private suspend fun loadAllocationsScreen(
    groupsState: MutableState<ApiResult<List<AllocationGroupDTO>>?>,
    allocationsRepository: AllocationsRepository,
    nomineesRepository: NomineesRepository,
    nomineesState: MutableState<List<NomineeResponse>>,
) {
    loadAllocations(
        groupsState = groupsState,
        allocationsRepository = allocationsRepository,
        nomineesRepository = nomineesRepository,
        nomineesState = nomineesState
    )
}
