/*
 * Fills the allocations screen's data: the stored allocation groups and the current owner's
 * nominees, each written into a caller-held MutableState. The private wrapper only forwards its
 * arguments to loadAllocations by name, and loadAllocations does the fetching.
 */
package com.melredor.android.ui.allocations

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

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

/**
 * Fetches the stored groups and the owner's nominees off the main thread into the two states. A
 * failed nominee fetch becomes an empty list with no error shown.
 */
internal suspend fun loadAllocations(
    allocationsRepository: AllocationsRepository,
    nomineesRepository: NomineesRepository,
    groupsState: MutableState<in ApiResult<List<AllocationGroupDTO>>>,
    nomineesState: MutableState<List<NomineeResponse>>,
) {
    withContext(Dispatchers.IO) {
        // The groups result is stored whole, failures included, so the screen can show the error.
        // The in-projected state type lets it accept this ApiResult.
        groupsState.value = allocationsRepository.list()
        // Groups are written first, so for a moment a reader can see new groups alongside the old
        // nominee list.
        nomineesState.value = (nomineesRepository.listCurrentOwnerNominees() as? ApiResult.Success)?.value ?: emptyList()
    }
}
