package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.MemberDTO

/**
 * Loads the caller's household, then its members. Members are only fetched
 * when the household load succeeded; otherwise they are cleared.
 */
internal class HouseholdLoader(
    private val repository: HouseholdRepository,
    private val householdState: MutableState<ApiResult<HouseholdDTO>?>,
    private val membersState: MutableState<ApiResult<List<MemberDTO>>?>,
) {
    suspend fun run() {
        val householdLoad = repository.mine()
        // Published before the members call, so the household shows while members are still
        // loading.
        householdState.value = householdLoad
        val membersLoad: ApiResult<List<MemberDTO>>? =
            if (householdLoad is ApiResult.Success) repository.members() else null
        membersState.value = membersLoad
    }
}
