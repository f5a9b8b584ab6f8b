/*
 * Clears one asset group's allocations off the main thread, then clears the busy flag, reports any
 * failure through the notice states and reloads the groups and nominees, whatever the outcome.
 */
package com.melredor.android.ui.allocations

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Clear the group's allocations, surface the outcome, and reload the list. */
internal suspend fun clearAllocationGroup(
    allocationsRepository: AllocationsRepository,
    nomineesRepository: NomineesRepository,
    assetGroup: String,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    noticeIsError: MutableState<Boolean>,
    groups: MutableState<ApiResult<List<AllocationGroupDTO>>?>,
    nominees: MutableState<List<NomineeResponse>>,
) {
    // The states below are written only after the IO call returns, back on the caller's context.
    val outcome = withContext(Dispatchers.IO) { allocationsRepository.clear(assetGroup) }
    busy.value = false
    noticeIsError.value = outcome is ApiResult.Failure
    // On success this sets the notice to null, dropping any earlier message.
    notice.value = (outcome as? ApiResult.Failure)?.message
    // The reload runs after failures too.
    loadAllocations(allocationsRepository, nomineesRepository, groups, nominees)
}
