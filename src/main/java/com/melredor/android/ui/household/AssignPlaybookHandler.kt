/*
 * Callable class that keeps the scope, repository and household state holders, so a screen can
 * assign a playbook by calling the instance with two ids. Each call launches a coroutine, runs
 * assignPlaybook on the IO dispatcher, records any failure message in actionError and, on success,
 * passes the repository and the four state holders to fetch.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.PlaybookAssignmentDTO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Assigns a playbook to a member through [HouseholdRepository.assignPlaybook],
 * shows a failure message as the action error and fetches the household
 * data again on success.
 */
internal class AssignPlaybookHandler(
    private val scope: CoroutineScope,
    private val repository: HouseholdRepository,
    private val actionError: MutableState<String?>,
    private val household: MutableState<ApiResult<HouseholdDTO>?>,
    private val members: MutableState<ApiResult<List<MemberDTO>>?>,
    private val assignments: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    private val sharedItems: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) {
    /**
     * Returns at once because the work runs in the scope. Overlapping calls each launch a separate
     * coroutine, and actionError keeps whichever result is written last.
     */
    operator fun invoke(playbookId: String, assigneeId: String) {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.assignPlaybook(playbookId, assigneeId)
            }
            // Any result that is not a Failure sets actionError to null, which clears an earlier
            // message.
            actionError.value = (result as? ApiResult.Failure)?.message
            if (result is ApiResult.Success) fetch(
                repository = repository,
                household = household,
                members = members,
                assignments = assignments,
                sharedItems = sharedItems,
            )
        }
    }
}
