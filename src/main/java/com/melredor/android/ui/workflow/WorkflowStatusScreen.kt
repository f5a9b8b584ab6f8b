/*
 * Renders the list of the user's workflows and, after a row is tapped, that workflow's step
 * timeline, all from one WorkflowStatusSnapshot held in Compose state. Loading and opening follow
 * the same sequence: the planner is asked to begin an action, its returned snapshot is stored, the
 * call stops if the action is refused, and otherwise the repository is queried on the IO
 * dispatcher and the result is folded back through completeAction or failAction. Every change goes
 * through pure planner functions and is written back to the shared state holder. Small lookup
 * helpers at the end turn the status and type values into string resources and tones.
 */
package com.melredor.android.ui.workflow

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.workflow.WorkflowRunStatus
import com.melredor.android.core.workflow.WorkflowStatusAction
import com.melredor.android.core.workflow.WorkflowStatusCompletion
import com.melredor.android.core.workflow.WorkflowStatusLoadState
import com.melredor.android.core.workflow.WorkflowStatusSnapshot
import com.melredor.android.core.workflow.WorkflowStatusStatePlanner
import com.melredor.android.core.workflow.WorkflowStatusSurface
import com.melredor.android.core.workflow.WorkflowStepStatus
import com.melredor.android.core.workflow.WorkflowType
import com.melredor.android.feature.workflow.WorkflowRepository
import com.melredor.android.feature.workflow.toStepSummaries
import com.melredor.android.feature.workflow.toSummary
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Workflow status screen: the workflow list and the detail timeline share
 * one screen, switched by the active surface. Transport comes from
 * [WorkflowRepository]; composition only renders the
 * [WorkflowStatusStatePlanner] state.
 */
@Composable
fun WorkflowStatusScreen(repository: WorkflowRepository) {
    // Kept as a MutableState holder, not only a delegated var, so the same holder can be handed to
    // refresh and open. Their coroutine writes then trigger recomposition here.
    val snapshotState = remember { mutableStateOf(WorkflowStatusSnapshot(true)) }
    var state by snapshotState
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition. The fetch itself is launched in the remembered scope, not in this effect's
    // scope.
    LaunchedEffect(Unit) { refresh(scope, snapshotState, repository) }

    // Any surface other than StatusList counts as detail. This flag drives both the back action
    // and which body branch is drawn.
    val detail = state.activeSurface != WorkflowStatusSurface.StatusList
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.workflows_eyebrow),
        title = stringResource(R.string.section_workflows),
        onBack = if (detail) {
            { state = WorkflowStatusStatePlanner.selectSurface(
                WorkflowStatusStatePlanner.selectWorkflow(state, null),
                WorkflowStatusSurface.StatusList,
            ) }
        } else null,
        backLabel = stringResource(R.string.workflows_back),
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                contentDescription = stringResource(R.string.workflows_refresh),
                onClick = { refresh(scope, snapshotState, repository) },
            )
        },
        state = when (state.loadState) {
            // Each planner load state maps to one scaffold state. Retry and the header refresh
            // button both call the same refresh path.
            WorkflowStatusLoadState.Loading -> MelreDorScreenState.Loading
            // When the snapshot carries no safe message, a fixed English text is shown instead of
            // a string resource.
            WorkflowStatusLoadState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.workflows_error_title),
                body = state.safeErrorMessage
                    ?: "Workflow status request failed",
                retryLabel = stringResource(R.string.action_retry),
            )
            WorkflowStatusLoadState.Empty -> MelreDorScreenState.Empty(
                title = stringResource(R.string.workflows_empty_title),
                body = stringResource(R.string.workflows_empty_body),
            )
            // Idle and Content both render the body, so rows appear whenever the planner is in
            // none of Loading, Error or Empty.
            WorkflowStatusLoadState.Idle,
            WorkflowStatusLoadState.Content,
            -> MelreDorScreenState.Content
        },
        onRetry = { refresh(scope, snapshotState, repository) },
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = stringResource(R.string.workflows_intro),
                tone = MelreDorTone.Blue,
            )
        }
        // Back from detail is one state write: the selection is first cleared with a null id, then
        // the surface is switched to StatusList.
        if (!detail) {
            MelreDorBlockColumn {
                // Rows follow the planner's orderedWorkflows order. The subtitle formats the
                // pending and failed step counts into one resource, and a tap starts the detail
                // load for that workflow's id.
                MelreDorRowsCard(items = state.orderedWorkflows.map { workflow ->
                        MelreDorRowItem(
                        title = stringResource(workflowTypeLabel(workflow.type)),
                        subtitle = stringResource(
                            R.string.workflows_step_counts,
                            workflow.pendingStepCount,
                            workflow.failedStepCount,
                        ),
                        icon = MelreDorIcon.REFRESH,
                        tone = runStatusTone(workflow.status),
                        chip = stringResource(runStatusLabel(workflow.status)),
                        chipTone = runStatusTone(workflow.status),
                        onClick = {
                            open(scope, snapshotState, repository, workflow.workflowId)
                        },
                    )
                })
            }
        } else {
            // Detail timeline for the selected workflow.
            state.selectedWorkflow?.let { selected ->
                MelreDorBanner(
                    title = stringResource(workflowTypeLabel(selected.type)),
                    body = stringResource(runStatusLabel(selected.status)),
                    tone = runStatusTone(selected.status),
                    icon = MelreDorIcon.REFRESH,
                )
            }
            // The step section is drawn even if no workflow is selected, because the banner above
            // is skipped only when selectedWorkflow is null.
            MelreDorSectionTitle(title = stringResource(R.string.workflows_steps_title))
            MelreDorBlockColumn {
                // An empty step list shows a gray note instead of an empty card.
                if (state.orderedSteps.isEmpty()) {
                    MelreDorNote(
                        body = stringResource(R.string.workflows_steps_empty),
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    MelreDorRowsCard(items = state.orderedSteps.map { step ->
                        // The safe label is preferred; the step key is the
                        // fallback.
                        MelreDorRowItem(
                        title = step.safeLabel ?: step.stepKey,
                        chip = stringResource(stepStatusLabel(step.status)),
                        chipTone = stepStatusTone(step.status),
                        showChevron = false,
                    )
                })
                }
                // No event feed is available; the detail screen shows the
                // step summaries and this note.
                MelreDorNote(
                    body = stringResource(R.string.workflows_events_unavailable),
                    tone = MelreDorTone.Gray,
                )
            }
        }
    }
}

/**
 * Reloads the workflow list. The planner decides whether the action may start, and the response is
 * merged into whatever state is current when it arrives.
 */
private fun refresh(
    scope: CoroutineScope,
    snapshotState: MutableState<WorkflowStatusSnapshot>,
    repository: WorkflowRepository,
) {
    var state by snapshotState
    // Stop when the planner does not allow the action to start.
    val intent = WorkflowStatusAction.RefreshWorkflows
    // The snapshot returned by beginAction is stored even when the action is refused. Anything the
    // planner records for a refused start is therefore kept, and only the network call is skipped.
    val live = WorkflowStatusStatePlanner.beginAction(state, intent)
    state = live.snapshot
    if (!live.isAllowed) return
    scope.launch {
        // listMine runs on IO. The assignment below runs back on the scope's own dispatcher and
        // reads the current state, not the one from before the request, so changes made while the
        // call was in flight are not lost.
        val result = withContext(Dispatchers.IO) { repository.listMine() }
        // mapNotNull drops every item whose toSummary gives null, so one bad item does not fail
        // the whole list. A Failure passes its message to failAction.
        state = when (result) {
            is ApiResult.Success -> WorkflowStatusStatePlanner.completeAction(
                state,
                intent,
                WorkflowStatusCompletion(
                    workflows = result.value.mapNotNull { it.toSummary() },
                ),
            )
            is ApiResult.Failure -> WorkflowStatusStatePlanner.failAction(state, intent, result.message)
        }
    }
}

/**
 * Loads one workflow's detail. The id is stored as the selection before the action begins, so the
 * planner sees which workflow is being opened.
 */
private fun open(
    scope: CoroutineScope,
    snapshotState: MutableState<WorkflowStatusSnapshot>,
    repository: WorkflowRepository,
    workflowId: String,
) {
    var state by snapshotState
    val intent = WorkflowStatusAction.OpenWorkflowDetail
    // Because begin is applied to the already-selected snapshot, the selection is written even
    // when the planner refuses the action.
    val selected = WorkflowStatusStatePlanner.selectWorkflow(state, workflowId)
    val live = WorkflowStatusStatePlanner.beginAction(selected, intent)
    state = live.snapshot
    if (!live.isAllowed) return
    scope.launch {
        val result = withContext(Dispatchers.IO) {
            repository.detail(workflowId)
        }
        // The summary and the step summaries come from the same detail response. The id is passed
        // again so the completion names the workflow it belongs to.
        state = when (result) {
            is ApiResult.Success -> WorkflowStatusStatePlanner.completeAction(
                state,
                intent,
                WorkflowStatusCompletion(
                    workflow = result.value.toSummary(),
                    selectedWorkflowId = workflowId,
                    steps = result.value.toStepSummaries(),
                    // No event feed is available, so no events are listed.
                    events = emptyList(),
                ),
            )
            is ApiResult.Failure -> WorkflowStatusStatePlanner.failAction(state, intent, result.message)
        }
    }
}

/**
 * These are exhaustive when expressions over each type's values. A new value does not compile
 * until a label or tone is added here.
 */
private fun workflowTypeLabel(type: WorkflowType): Int = when (type) {
    WorkflowType.Inactivity -> R.string.workflows_type_inactivity
    WorkflowType.InheritanceRelease -> R.string.workflows_type_inheritance_release
    WorkflowType.Recovery -> R.string.workflows_type_recovery
}

private fun runStatusLabel(status: WorkflowRunStatus): Int = when (status) {
    WorkflowRunStatus.Running -> R.string.workflows_status_running
    WorkflowRunStatus.Waiting -> R.string.workflows_status_waiting
    WorkflowRunStatus.Completed -> R.string.workflows_status_completed
    WorkflowRunStatus.Failed -> R.string.workflows_status_failed
    WorkflowRunStatus.Cancelled -> R.string.workflows_status_cancelled
}

/**
 * The same tone colors both the row and its chip in the list, and the banner in detail.
 */
private fun runStatusTone(status: WorkflowRunStatus): MelreDorTone = when (status) {
    WorkflowRunStatus.Running -> MelreDorTone.Blue
    WorkflowRunStatus.Waiting -> MelreDorTone.Orange
    WorkflowRunStatus.Completed -> MelreDorTone.Green
    WorkflowRunStatus.Failed -> MelreDorTone.Red
    WorkflowRunStatus.Cancelled -> MelreDorTone.Gray
}

private fun stepStatusLabel(status: WorkflowStepStatus): Int = when (status) {
    WorkflowStepStatus.Pending -> R.string.workflows_step_pending
    WorkflowStepStatus.InProgress -> R.string.workflows_step_in_progress
    WorkflowStepStatus.Completed -> R.string.workflows_step_completed
    WorkflowStepStatus.Failed -> R.string.workflows_step_failed
}

/**
 * Pending is orange and InProgress is blue, matching Waiting and Running in the run-status mapping
 * above.
 */
private fun stepStatusTone(status: WorkflowStepStatus): MelreDorTone = when (status) {
    WorkflowStepStatus.Pending -> MelreDorTone.Orange
    WorkflowStepStatus.InProgress -> MelreDorTone.Blue
    WorkflowStepStatus.Completed -> MelreDorTone.Green
    WorkflowStepStatus.Failed -> MelreDorTone.Red
}
