/*
 * Loads SCIM groups through the repository on the IO dispatcher and shows them in a scaffold with
 * loading, failure, empty and content states. A null result means a load is in progress, and the
 * retry action bumps an attempt counter that restarts the load. Each group gets a title with its
 * member count, then either a note or a card listing its members.
 */
package com.melredor.android.ui.scim

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.scim.ScimGroupListResponse
import com.melredor.android.feature.scim.ScimGroupsRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun ScimGroupsScreen(repository: ScimGroupsRepository) {
    // Each increment restarts the LaunchedEffect keyed on this value, which cancels any load still
    // running and starts a new one.
    val attempt = remember { mutableIntStateOf(0) }
    val result = remember { mutableStateOf<ApiResult<ScimGroupListResponse>?>(null) }

    LaunchedEffect(attempt.intValue) {
        // Clearing the result first makes a retry show Loading again instead of the previous
        // failure while the request runs.
        result.value = null
        result.value = withContext(Dispatchers.IO) { repository.list() }
    }

    val current = result.value
    // This is an empty list while loading, on failure, and on a success whose resources are null,
    // so only a success can reach the Content state.
    val groups = (current as? ApiResult.Success<ScimGroupListResponse>)?.value?.resources.orEmpty()
    MelreDorScreenScaffold(
        title = stringResource(R.string.scim_title),
        eyebrow = stringResource(R.string.scim_eyebrow),
        state = when {
            // Order matters here: null and Failure are checked before emptiness, so a successful
            // response with no groups becomes the Empty state.
            current == null -> MelreDorScreenState.Loading
            current is ApiResult.Failure ->
                melreDorFailureState(
                    current,
                    title = stringResource(R.string.scim_error_title),
                    retryLabel = stringResource(R.string.action_try_again),
                )
            groups.isEmpty() ->
                MelreDorScreenState.Empty(
                    title = stringResource(R.string.scim_empty_title),
                    body = stringResource(R.string.scim_empty_detail),
                )
            else -> MelreDorScreenState.Content
        },
        onRetry = { attempt.intValue += 1 },
    ) {
        MelreDorBlockColumn {
            Text(
                text = stringResource(R.string.scim_section_eyebrow),
                style = MaterialTheme.typography.labelLarge,
            )
        }
        groups.forEach { group ->
            val label = group.displayName ?: group.id
            // The title falls back to the group id when displayName is null.
            MelreDorSectionTitle(
                title = label,
                action = memberCount(group.members.size),
            )
            MelreDorBlockColumn {
                if (group.members.isEmpty()) {
                    MelreDorNote(body = stringResource(R.string.scim_no_members))
                } else {
                    // A member's title uses display unless it is null or blank, then value, then
                    // the unnamed-member string. With display "" and value "u1", the title is "u1"
                    // and the subtitle is also "u1", because the subtitle is dropped only when
                    // value equals display.
                    MelreDorRowsCard(
                        items =
                            group.members.map { member ->
                                MelreDorRowItem(
                                    title =
                                        member.display?.takeIf { it.isNotBlank() }
                                            ?: member.value
                                            ?: stringResource(R.string.scim_unnamed_member),
                                    subtitle = member.value.takeUnless { it == member.display },
                                    icon = MelreDorIcon.USER,
                                    tone = MelreDorTone.Purple,
                                )
                            },
                    )
                }
            }
        }
    }
}

/**
 * A count of exactly 1 takes the singular string. Any other count, including 0, takes the
 * formatted string; for example, 3 fills in 3.
 */
@Composable
private fun memberCount(count: Int): String =
    if (count == 1) {
        stringResource(R.string.scim_member_count_one)
    } else {
        stringResource(R.string.scim_member_count_other, count)
    }
