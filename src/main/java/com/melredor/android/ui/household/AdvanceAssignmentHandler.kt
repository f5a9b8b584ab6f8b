/*
 * Advances one playbook assignment of the loaded household to a new status, as an object usable
 * wherever a (String, AssignmentStatus) -> Unit callback is expected. Each call launches a
 * coroutine in the given scope, runs the repository call on the IO dispatcher, records the outcome
 * in actionError, and on success hands all four household state holders to fetch.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.AssignmentStatus
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.PlaybookAssignmentDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AdvanceAssignmentHandler(
    private val scope: CoroutineScope,
    private val repository: HouseholdRepository,
    private val loaded: ApiResult<HouseholdDTO>,
    private val actionError: MutableState<String?>,
    private val household: MutableState<ApiResult<HouseholdDTO>?>,
    private val members: MutableState<ApiResult<List<MemberDTO>>?>,
    private val assignments: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    private val sharedItems: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) : (String, AssignmentStatus) -> Unit {
    override fun invoke(assignmentId: String, status: AssignmentStatus) {
        scope.launch {
            val r = withContext(Dispatchers.IO) {
                // The cast requires loaded to be ApiResult.Success; any other result throws
                // ClassCastException inside the launched coroutine instead of advancing anything.
                repository.advanceAssignment((loaded as ApiResult.Success).value.id, assignmentId, status)
            }
            // A failure's message becomes the action error; any other result clears it.
            actionError.value = (r as? ApiResult.Failure)?.message
            // Only a success triggers fetch, so after a failed advance the household, members,
            // assignments and shared items states keep their earlier values.
            if (r is ApiResult.Success) fetch(repository, household, members, assignments, sharedItems)
        }
    }
}
