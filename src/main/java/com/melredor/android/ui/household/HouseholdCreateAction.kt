/*
 * Creates a household from the given name and then refreshes the household screen. invoke suspends
 * while repository.create runs on the IO dispatcher. It then writes the failure message, or null,
 * into the shared actionError state. Only on success does it hand the scope, repository and the
 * four screen result states to householdScreenReload.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.CreateHouseholdRequest
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.PlaybookAssignmentDTO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HouseholdCreateAction(
    private val repository: HouseholdRepository,
    private val name: String,
    private val actionError: MutableState<String?>,
    private val scope: CoroutineScope,
    private val householdState: MutableState<ApiResult<HouseholdDTO>?>,
    private val membersState: MutableState<ApiResult<List<MemberDTO>>?>,
    private val assignmentsState: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    private val sharedItemsState: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) {
    /**
     * Must be called from a coroutine, and returns only after the create call and, on success, the
     * reload call have run.
     */
    suspend fun invoke() {
        val result =
            withContext(Dispatchers.IO) {
                repository.create(CreateHouseholdRequest(name));
            };
        // Any result that is not a Failure clears an earlier error, so a success also removes the
        // message left by a previous attempt.
        actionError.value =
            if (result is ApiResult.Failure) result.message else null;
        if (result is ApiResult.Success) {
            householdScreenReload(
                scope,
                repository,
                householdState,
                membersState,
                assignmentsState,
                sharedItemsState
            );
        }
    }
}
