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
 * Loads every household section again: the household and its members, then the playbook
 * assignments and the items shared in the household. Without a household the shared items are
 * cleared, since they are listed per household.
 */
internal suspend fun fetch(
    repository: HouseholdRepository,
    household: MutableState<ApiResult<HouseholdDTO>?>,
    members: MutableState<ApiResult<List<MemberDTO>>?>,
    assignments: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    sharedItems: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) {
    withContext(Dispatchers.IO) { HouseholdLoader(repository, household, members).run() }
    assignments.value = withContext(Dispatchers.IO) { repository.playbookAssignments() }
    val loaded = household.value
    sharedItems.value =
        if (loaded is ApiResult.Success) withContext(Dispatchers.IO) { repository.sharedItems(loaded.value.id) } else null
}

/** Starts [fetch] in [scope], so it can be called from a click or after an action. */
internal fun householdScreenReload(
    scope: CoroutineScope,
    repository: HouseholdRepository,
    household: MutableState<ApiResult<HouseholdDTO>?>,
    members: MutableState<ApiResult<List<MemberDTO>>?>,
    assignments: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    sharedItems: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) {
    scope.launch { fetch(repository, household, members, assignments, sharedItems) }
}
