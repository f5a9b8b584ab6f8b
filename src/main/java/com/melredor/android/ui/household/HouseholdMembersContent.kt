/*
 * Draws the household members section from membersState and connects each member card to a state
 * change. A null value shows two skeleton rows, a Failure shows a red banner with its message, an
 * empty Success shows a blue empty-state banner, and a non-empty Success shows one MemberCard per
 * member. When a card asks for a target, the change runs in scope through
 * transitionHouseholdMember on the IO dispatcher. Its failure message, or null, goes to
 * actionError, and a Success passes all four screen states to householdScreenReload.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.PlaybookAssignmentDTO
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class HouseholdMembersContent(
    private val membersState: MutableState<ApiResult<List<MemberDTO>>?>,
    private val scope: CoroutineScope,
    private val repository: HouseholdRepository,
    private val actionError: MutableState<String?>,
    private val householdState: MutableState<ApiResult<HouseholdDTO>?>,
    private val assignmentsState: MutableState<ApiResult<List<PlaybookAssignmentDTO>>?>,
    private val sharedItemsState: MutableState<ApiResult<List<HouseholdSharedItemDTO>>?>,
) {
    // Content of the members block column: loading skeleton, error, empty state or one card per member.
    @Composable
    fun invoke(columnScope: ColumnScope) {
        // The state is copied to a local once so the is-checks below can smart-cast it. Reading
        // .value inside a composable also makes this block recompose when the state changes.
        val apiResult = membersState.value;
        // A result that is neither null, Failure nor Success falls through every branch and draws
        // nothing.
        if (apiResult == null) {
            MelreDorSkeletonList(count = 2);
        } else if (apiResult is ApiResult.Failure) {
            MelreDorBanner(
                title = stringResource(R.string.household_members_error_title),
                body = apiResult.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            );
        } else if (apiResult is ApiResult.Success) {
            if (apiResult.value.isEmpty()) {
                MelreDorBanner(
                    title = stringResource(R.string.household_empty_title),
                    body = stringResource(R.string.household_empty_body),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.USERS,
                );
            } else {
                // The lambda captures this loop's member, so each card's callback acts on its own
                // member even though all cards share one scope and repository.
                for (member in apiResult.value) {
                    MemberCard(
                        member,
                        { target ->
                            scope.launch {
                                val result = withContext(Dispatchers.IO) {
                                    transitionHouseholdMember(repository, member, target)
                                };
                                // The error is cleared on any non-Failure result, so a successful
                                // transition removes an error left by an earlier action.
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
                            };
                        },
                    );
                }
            }
        }
    }
}
