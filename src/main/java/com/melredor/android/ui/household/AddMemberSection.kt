/*
 * Composable that connects the add-member form's submit callback to the household repository and
 * to state holders owned by the caller. Each submission launches a coroutine in the given scope,
 * runs the repository call off the main thread and writes any failure message into actionError. A
 * successful add then calls householdScreenReload with the same scope, repository and four state
 * holders.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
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
 * The "add member" card: submits the form through [HouseholdRepository.addMember],
 * shows a failure message as the action error and reloads the household on success.
 */
@Composable
internal fun ColumnScope.AddMemberSection(
    scope: CoroutineScope,
    repository: HouseholdRepository,
    actionError: MutableState<String?>,
    household: MutableState<ApiResult<HouseholdDTO>?>,
    members: MutableState<ApiResult<List<MemberDTO>>?>,
    assignments: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    sharedItems: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) {
    AddMemberForm { req ->
        scope.launch {
            // The repository call runs on the IO dispatcher, and execution returns to the scope's
            // own dispatcher before the state holders are written.
            val result = withContext(Dispatchers.IO) { repository.addMember(req) }
            // Any result that is not a Failure, including Success, sets actionError to null, so an
            // earlier error message is cleared.
            actionError.value = (result as? ApiResult.Failure)?.message
            if (result is ApiResult.Success) {
                // Only a Success triggers a reload, so a failed add leaves the household, member,
                // assignment and shared-item states unchanged.
                householdScreenReload(
                    scope = scope,
                    repository = repository,
                    household = household,
                    members = members,
                    assignments = assignments,
                    sharedItems = sharedItems,
                )
            }
        }
    }
}
