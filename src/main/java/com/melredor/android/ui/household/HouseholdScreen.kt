/*
 * Draws the household screen from remembered state objects and passes those same objects to helper
 * handlers, which write their results back so the screen recomposes. Fetch fills the household,
 * member, assignment and shared-item results on first composition. The household result then picks
 * one branch: a loading skeleton, the create card on a 404, an error banner, or the full set of
 * sections. Each section below the hero draws only when its own result is a Success. Tapping a
 * shared item stores it in inspecting, and its fetched detail goes into inspected.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.household.AssignmentStatus
import com.melredor.android.feature.household.HouseholdDTO
import com.melredor.android.feature.household.HouseholdRepository
import com.melredor.android.feature.household.HouseholdSharedItemDTO
import com.melredor.android.feature.household.MemberDTO
import com.melredor.android.feature.household.PlaybookAssignmentDTO
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The household: its hero, the create card while the user has none, the members with their status
 * changes, the add-member form, the playbook assignments and the items shared in the household.
 * Every action reloads all sections on success and shows its failure in the action error banner.
 */
@Composable
fun HouseholdScreen(
    repository: HouseholdRepository,
    ownerSubject: String?,
    onOpenReleasedKeys: () -> Unit,
    onOpenVault: () -> Unit,
) {
    // Coroutines that the handlers launch in this scope are cancelled when the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // A null result means not loaded yet; this is different from a Failure.
    val household = remember { mutableStateOf<ApiResult<HouseholdDTO>?>(null) }
    val members = remember { mutableStateOf<ApiResult<List<MemberDTO>>?>(null) }
    val assignments = remember { mutableStateOf<ApiResult<List<PlaybookAssignmentDTO>>?>(null) }
    val sharedItems = remember { mutableStateOf<ApiResult<List<HouseholdSharedItemDTO>>?>(null) }
    val actionError = remember { mutableStateOf<String?>(null) }
    val newName = remember { mutableStateOf("") }
    val playbookId = remember { mutableStateOf("") }
    // The index points into the current member list, so it can go stale when a reload returns
    // fewer members.
    val assigneeIndex = remember { mutableStateOf(0) }
    // Inspecting holds the tapped item. Inspected holds its detail from the server, and stays null
    // while that detail is loading.
    val inspecting = remember { mutableStateOf<HouseholdSharedItemDTO?>(null) }
    val inspected = remember { mutableStateOf<ApiResult<HouseholdSharedItemDTO>?>(null) }

    // The Unit key runs the first fetch once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { fetch(repository, household, members, assignments, sharedItems) }

    MelreDorScreenScaffold(title = stringResource(R.string.household_hero_label)) {
        // The banner is drawn before the branch, so action errors show in every state, including
        // loading and the 404 create card.
        HouseholdScreenActionErrorBanner(actionError).invoke(this)
        // The local copy lets the when branches smart-cast, which the state's value property does
        // not allow.
        val h = household.value
        when {
            // The household is still null before the first fetch returns.
            h == null -> MelreDorSkeletonList(count = 2)
            // A 404 means the user has no household yet, so the create card is offered.
            h is ApiResult.Failure && h.statusCode == 404 ->
                HouseholdCreateBlock(newName, scope, repository, actionError, household, members, assignments, sharedItems)
            // This generic failure branch comes after the 404 check, so a missing household never
            // lands here.
            h is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.household_error_title), body = h.message,
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
            )
            h is ApiResult.Success -> {
                // The hero draws only for a loaded household.
                HouseholdHeroBlock(h)
                HouseholdMembersContent(members, scope, repository, actionError, household, assignments, sharedItems).invoke(this)
                AddMemberSection(scope, repository, actionError, household, members, assignments, sharedItems)
                // When members are still loading or have failed, the list is empty and the
                // playbook form is hidden.
                val assignable = (members.value as? ApiResult.Success)?.value.orEmpty()
                if (assignable.isNotEmpty()) {
                    val assign = AssignPlaybookHandler(scope, repository, actionError, household, members, assignments, sharedItems)
                    MelreDorField(label = "Playbook id", value = playbookId.value, onValueChange = AssignPlaybookFormPlaybookIdChange(playbookId))
                    // The isNotEmpty guard keeps lastIndex at 0 or above, which coerceIn needs.
                    // For example, with 3 members a stored index of 5 shows as 2.
                    MelreDorFilterChipRow(
                        options = assignable.map { it.memberLabel() },
                        selectedIndex = assigneeIndex.value.coerceIn(0, assignable.lastIndex),
                        onSelect = AssignPlaybookFormAssigneeIndexChange(assigneeIndex),
                    )
                    // The button stays disabled until a non-blank playbook id is typed.
                    MelreDorButton(
                        label = "Assign playbook",
                        onClick = AssignPlaybookFormSubmit(assignable, { p, m -> assign(p, m) }, assigneeIndex, playbookId),
                        enabled = playbookId.value.isNotBlank(),
                    )
                }
                // The handler is built with the loaded household h.
                val advance = AdvanceAssignmentHandler(scope, repository, h, actionError, household, members, assignments, sharedItems)
                (assignments.value as? ApiResult.Success)?.value?.forEach { a ->
                    val next = when (a.status) {
                        // A missing status counts as ASSIGNED. COMPLETED has no next step, so its
                        // card gets no action label or action.
                        AssignmentStatus.ASSIGNED, null -> AssignmentStatus.IN_PROGRESS
                        AssignmentStatus.IN_PROGRESS -> AssignmentStatus.COMPLETED
                        AssignmentStatus.COMPLETED -> null
                    }
                    // The subtitle is null when members are not loaded or no member matches the
                    // assignee id.
                    MelreDorCard(
                        title = a.playbookId ?: a.id,
                        subtitle = members.value.let { m -> (m as? ApiResult.Success)?.value?.firstOrNull { it.id == a.assigneeId }?.memberLabel() },
                        badge = a.status?.name,
                        actionLabel = next?.name,
                        onAction = next?.let { AssignmentCardAdvanceAction({ s -> advance(a.id, s) }, it) },
                    )
                }
                // The inspect handler gets the inspecting and inspected states so it can mark the
                // tapped item and store its fetched detail.
                val inspect = InspectSharedItem(scope, inspecting, inspected, repository, h)
                (sharedItems.value as? ApiResult.Success)?.value?.forEach { item ->
                    MelreDorCard(
                        title = item.label ?: item.itemRef ?: item.id,
                        badge = stringResource(item.scope.optionLabel()),
                        onClick = { inspect(item) },
                    )
                    // The tapped item's detail as the server holds it; tapping the detail closes it.
                    if (inspecting.value?.id == item.id) when (val d = inspected.value) {
                        // The skeleton shows while the tapped item's detail has not arrived.
                        null -> MelreDorSkeletonList(count = 1)
                        is ApiResult.Failure -> MelreDorBanner(title = d.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
                        is ApiResult.Success -> MelreDorCard(
                            title = d.value.label ?: d.value.itemRef ?: d.value.id,
                            subtitle = d.value.entitledMemberIds.map { id -> (members.value as? ApiResult.Success)?.value?.firstOrNull { it.id == id }?.memberLabel() ?: id }.joinToString(),
                            description = d.value.createdAt,
                            onClick = ClearInspection(inspecting, inspected),
                        )
                    }
                }
                // This button only opens the vault and changes no household state itself.
                MelreDorButton(label = stringResource(R.string.household_share_action), onClick = onOpenVault, variant = MelreDorButtonVariant.Secondary)
            }
        }
    }
}
