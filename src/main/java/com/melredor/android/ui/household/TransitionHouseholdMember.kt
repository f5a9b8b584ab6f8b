package com.melredor.android.ui.household

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.MemberStatus

/** Moves the member to the target status through the repository. */
internal suspend fun transitionHouseholdMember(repository: HouseholdRepository, member: MemberDTO, target: MemberStatus): ApiResult<MemberDTO> =
    repository.transitionMember(member.id, target)
