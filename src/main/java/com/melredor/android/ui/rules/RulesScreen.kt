/*
 * Renders the rules area as three tabs inside one scaffold: a rules list with create, edit,
 * delete, keep and detail flows, a rehearsal that simulates a chosen trigger, and an execution
 * history timeline. Each tab keeps its own remembered state. Each tab loads through the
 * RulesRepository inside LaunchedEffect blocks keyed by an integer reload counter and moves the
 * blocking calls onto Dispatchers.IO. Results are held as nullable ApiResult values, where null
 * means loading, so each section picks a skeleton, an error banner with retry, an empty note or
 * the content. Rules become readable sentences through humanise and actionCode, which pull the
 * type out of the raw action JSON and rewrite snake-case codes as phrases.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.rules.ActionType
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.ExecutionLogResponse
import com.melredor.android.feature.rules.RuleConflicts
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melredor.android.feature.rules.ExecutionStatus
import com.melredor.android.feature.rules.RuleStatus
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.feature.rules.CreateRuleRequest
import com.melredor.android.feature.rules.TriggerEvent
import com.melredor.android.feature.rules.UpdateRuleRequest
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import java.util.Locale
import com.melredor.android.feature.rules.SimulateRuleResponse
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.feature.rules.RuleActionJson

/**
 * Cap on execution rows in the rules tab's history section. With 35 logs loaded, only 20 rows are
 * built, while the History tab's timeline maps every log it receives.
 */
private const val EXECUTION_PAGE = 20

// Actions that release something to a recipient. Rules with one of these
// actions show a recipient line and the death-gated notice in the dialog.
private val DEATH_GATED_ACTIONS = setOf(
    ActionType.NOTIFY_NOMINEE,
    ActionType.GRANT_VAULT_ACCESS,
    ActionType.RELEASE_KEY_SHARE,
)

/**
 * Entry point. It receives the repository and passes it unchanged to whichever tab is selected.
 */
@Composable
fun RulesScreen(rulesRepository: RulesRepository) {
    // The tab index lives here, and the holder itself goes to the selector, so a change there
    // recomposes this screen and swaps the content below. It starts on the rules tab.
    val selectedTabState = remember { mutableIntStateOf(0) }
    val selectedTab by selectedTabState

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.rules_eyebrow),
        title = stringResource(R.string.rules_title),
    ) {
        MelreDorBlockColumn {
            RulesTabSelectorContent(selectedTabState)
        }
        // Tab 0 shows the rules, tab 1 the rehearsal, anything else the history.
        when (selectedTab) {
            0 -> RulesTabContent(rulesRepository)
            1 -> RehearsalTabContent(rulesRepository)
            else -> HistoryTabContent(rulesRepository)
        }
    }
}

// Rules tab: loads the rules and their execution history, shows conflicts between rules,
// and hosts the create/edit form, the delete confirmation and the rule detail dialog.
@Composable
private fun RulesTabContent(repo: RulesRepository) {
    // Scope tied to this composable. Coroutines launched from it for save, delete and keep are
    // cancelled when the rules tab leaves composition, for example on switching tabs.
    val scope = rememberCoroutineScope()
    // Bumping this counter is the only way to reload. The LaunchedEffect below is keyed on it, so
    // each new value cancels any load still running and starts a fresh one.
    val reloadState = remember { mutableIntStateOf(0) }
    var reload by reloadState
    // Rule under edit. Null means the form, when open, creates a new rule; formOpen decides
    // separately whether the form is shown.
    val editingState = remember { mutableStateOf<RuleResponse?>(null) }
    val editing by editingState
    val formOpenState = remember { mutableStateOf(false) }
    var formOpen by formOpenState
    // Last save, delete or keep error, shown in the header banner. Null hides the banner.
    val saveErrorState = remember { mutableStateOf<String?>(null) }
    val saveError by saveErrorState
    // Rule awaiting delete confirmation. A non-null value shows the confirm dialog below.
    val confirmDeleteState = remember { mutableStateOf<RuleResponse?>(null) }
    val confirmDelete by confirmDeleteState
    // Rule whose detail dialog is open. Null closes it.
    val showingDetailState = remember { mutableStateOf<RuleResponse?>(null) }
    var showingDetail by showingDetailState
    // Null means loading, which the list section renders as a three-row skeleton.
    val resultState = remember { mutableStateOf<ApiResult<List<RuleResponse>>?>(null) }
    var result by resultState
    // Execution logs for the history section. Null shows a two-row skeleton.
    val executionsState = remember { mutableStateOf<ApiResult<List<ExecutionLogResponse>>?>(null) }
    var executions by executionsState

    // Both results are cleared first so both sections fall back to skeletons. Then the rules load
    // and only afterwards the executions, one after the other, so the history section keeps its
    // skeleton until the rule list has returned.
    LaunchedEffect(reload) {
        result = null
        executions = null
        // The loaders get the state holders rather than current values, so they can write the
        // ApiResult that recomposes the sections.
        withContext(Dispatchers.IO) { RulesLoadEffectBody(repo, resultState) }
        withContext(Dispatchers.IO) { RulesExecutionLoadEffectBody(repo, executionsState) }
    }

    // Dismissing sets the state to null, which removes the dialog on the next recomposition.
    showingDetail?.let { rule ->
        RuleDetailDialog(rule = rule, onDismiss = { showingDetail = null })
    }

    // The dialog names the rule and restates it as a sentence before anything is removed. Tapping
    // outside and tapping Cancel both run the same cancel action.
    confirmDelete?.let { rule ->
        AlertDialog(
            onDismissRequest = { CancelDeleteAction(confirmDeleteState)() },
            confirmButton = {
                // The dialog closes right away; the list reloads and the save error clears only
                // when the delete succeeds, otherwise its message shows in the header banner.
                TextButton(onClick = { ConfirmDeleteAction(scope, confirmDeleteState, repo, rule, saveErrorState, reloadState)() }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { CancelDeleteAction(confirmDeleteState)() }) { Text("Cancel") } },
            title = { Text(stringResource(R.string.rules_delete_title, rule.name)) },
            text = { Text(stringResource(R.string.rules_delete_body, ruleSentence(rule))) },
        )
    }

    // --- Header: note, save error banner and actions ---------------------------------
    MelreDorBlockColumn {
        MelreDorNote(title = stringResource(R.string.rules_note_title), body = stringResource(R.string.rules_note_body), tone = MelreDorTone.Blue)
        // Shared by save, delete and keep failures. It stays visible until a later successful
        // action clears it.
        saveError?.let {
            MelreDorBanner(
                title = stringResource(R.string.rules_save_error_title), body = it,
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
            )
        }
        // The new-rule action gets the editing and form-open holders. The form shows whenever
        // formOpen is true and creates when editing is null.
        MelreDorButton(label = stringResource(R.string.rules_new), onClick = { NewRuleAction(editingState, formOpenState)() })
        // Refresh and the load-failure retry both take the counter holder, the same key the effect
        // above watches.
        MelreDorButton(label = stringResource(R.string.rules_refresh), onClick = refreshRulesAction(reloadState), variant = MelreDorButtonVariant.Secondary)
    }

    // The form is drawn inline, between the header and the list, rather than as a dialog.
    if (formOpen) {
        RuleForm(
            existing = editing,
            onCancel = { formOpen = false },
            onSubmit = { create, update ->
                // editing is read when the save runs: null creates, otherwise that rule is
                // updated. On failure the form stays open and the message appears in the header
                // banner.
                scope.launch {
                    runRulesSave(repo, create, update, editingState, formOpenState, saveErrorState, reloadState)
                }
            },
        )
    }

    // --- Rules: explanation, conflict banners, rules by priority ----------------------
    MelreDorSectionTitle(title = "How your rules decide")
    MelreDorBlockColumn { RuleSentenceLegend() }

    MelreDorSectionTitle(title = stringResource(R.string.rules_your_rules))
    MelreDorBlockColumn {
        // Three outcomes: null while loading, Failure with a retry that bumps the counter, or
        // Success with either an empty note or the conflicts plus the ordered cards.
        when (val r = result) {
            null -> MelreDorSkeletonList(count = 3)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.rules_load_error_title),
                body = stringResource(R.string.rules_load_error_body, r.message),
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry), onAction = reloadRulesAction(reloadState),
            )
            is ApiResult.Success -> {
                if (r.value.isEmpty()) {
                    MelreDorNote(title = stringResource(R.string.rules_empty_title), body = stringResource(R.string.rules_empty_body))
                } else {
                    // Recomputed only when the rule list changes.
                    val conflicts = remember(r.value) { RuleConflicts.find(r.value) }
                    // One orange banner is drawn per conflict found. A list without conflicts
                    // draws none and goes straight to the priority note.
                    conflicts.forEach { conflict ->
                        val title = when (conflict.kind) {
                            com.melredor.android.feature.rules.RuleConflict.Kind.SAME_PRIORITY ->
                                stringResource(R.string.rules_conflict_tied_title)
                            com.melredor.android.feature.rules.RuleConflict.Kind.SHADOWED ->
                                stringResource(R.string.rules_conflict_shadowed_title)
                            com.melredor.android.feature.rules.RuleConflict.Kind.DIVERGENT_INHERITANCE ->
                                stringResource(R.string.rules_conflict_divergent_title)
                        }
                        // Both when expressions list every Kind without an else. A new conflict
                        // kind therefore does not compile until a title and a body are chosen for
                        // it.
                        val bodyRes = when (conflict.kind) {
                            com.melredor.android.feature.rules.RuleConflict.Kind.SAME_PRIORITY ->
                                R.string.rules_conflict_tied_body
                            com.melredor.android.feature.rules.RuleConflict.Kind.SHADOWED ->
                                R.string.rules_conflict_shadowed_body
                            com.melredor.android.feature.rules.RuleConflict.Kind.DIVERGENT_INHERITANCE ->
                                R.string.rules_conflict_divergent_body
                        }
                        // The body template receives the involved rule names joined by ", ", so
                        // rules named A and B give "A, B".
                        MelreDorBanner(
                            title = title,
                            body = stringResource(bodyRes, conflict.ruleNames.joinToString(", ")),
                            tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT,
                        )
                    }
                    // Priority note, then the rules ordered by priority.
                    MelreDorNote(body = stringResource(R.string.rules_priority_note), tone = MelreDorTone.Gray)
                    // Cards follow the order byPriority returns, not the server order of r.value.
                    // Conflicts above are found on the unsorted list.
                    RuleConflicts.byPriority(r.value).forEach { rule ->
                        RuleCard(
                            rule = rule,
                            onEdit = editRuleAction(rule, editingState, formOpenState),
                            onDelete = confirmDeleteAction(rule, confirmDeleteState),
                            // Keep re-saves a rule that is pending deactivation. A failure is
                            // reported through the same header banner as save errors; a success
                            // reloads both sections.
                            onKeep = keepRuleAction(scope, repo, rule, saveErrorState, reloadState),
                            onDetails = showRuleDetailAction(rule, showingDetailState),
                        )
                    }
                }
            }
        }
    }

    // --- Rule history ------------------------------------------------------------------
    MelreDorSectionTitle(title = stringResource(R.string.rules_history_title))
    MelreDorBlockColumn {
        // Retry here bumps reload directly, which reruns the whole effect and so reloads the rule
        // list as well.
        when (val h = executions) {
            null -> MelreDorSkeletonList(count = 2)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.rules_history_error_title),
                body = stringResource(R.string.rules_history_error_body, h.message),
                tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry), onAction = { reload += 1 },
            )
            is ApiResult.Success -> {
                if (h.value.isEmpty()) {
                    MelreDorNote(
                        title = stringResource(R.string.rules_history_empty_title),
                        body = stringResource(R.string.rules_history_empty_body),
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    // Only the first 20 executions are listed.
                    val names = (result as? ApiResult.Success)?.value
                    // One row per log, in the order the repository returned them.
                    MelreDorRowsCard(
                        h.value.take(EXECUTION_PAGE).map { log ->
                            val ruleName = names?.firstOrNull { it.ruleId == log.ruleId }?.name
                            MelreDorRowItem(
                                title = ruleName ?: stringResource(R.string.rules_history_unknown_rule),
                                subtitle = listOfNotNull(log.executedAt, log.errorMessage).joinToString(" · "),
                                icon = MelreDorIcon.ACTIVITY,
                                tone = log.status.tone(),
                                chip = log.status.name,
                                chipTone = log.status.tone(),
                                showChevron = false,
                            )
                        },
                    )
                }
            }
        }
    }
}

// Scheduled activation/deactivation time as "yyyy-MM-dd HH:mm", only while a change is pending.
private fun RuleResponse.scheduledChangeAt(): String? {
    // One timestamp field serves both directions, and the status decides whether it means a start
    // or a stop. A "yyyy-MM-ddTHH:mm:ss…" value has its T replaced by a space and is cut to 16
    // characters, leaving "yyyy-MM-dd HH:mm". A null or blank value, or any non-pending status,
    // gives null, so no schedule line is drawn.
    return activationScheduledAt
        ?.takeIf { it.isNotBlank() && (status == RuleStatus.PENDING_ACTIVATION || status == RuleStatus.PENDING_DEACTIVATION) }
        ?.replace('T', ' ')
        ?.take(16)
}

/**
 * Only SUCCESS and FAILED get colours. Every other execution status is grey.
 */
private fun ExecutionStatus.tone(): MelreDorTone =
    when (this) {
        ExecutionStatus.SUCCESS -> MelreDorTone.Green
        ExecutionStatus.FAILED -> MelreDorTone.Red
        else -> MelreDorTone.Gray
    }

// Draws a single rule card: its name and status, its sentence,
// its condition and schedule lines, and its action buttons.
@Composable
private fun RuleCard(
    rule: RuleResponse,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onKeep: () -> Unit,
    onDetails: () -> Unit,
) {
    // A rule pending deactivation gets a Keep button in place of Delete, and a "stops running"
    // schedule line in place of "starts running".
    val endingSoon = rule.status == RuleStatus.PENDING_DEACTIVATION
    MelreDorBlockCard {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 lets a long name take the free width, keeping the status chip at the
                // end of the row.
                Text(
                    rule.name,
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                MelreDorStatusChip(stringResource(rule.status.label()), rule.status.tone())
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(ruleSentence(rule), color = MelreDorPalette.muted, style = MaterialTheme.typography.bodySmall)
            // Condition JSON is shown raw inside the "only when" template. A null or blank
            // condition skips both the line and its spacer.
            rule.conditionJson
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        stringResource(R.string.rules_only_when, it),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            // Null unless a change is pending and a time is set, see scheduledChangeAt.
            rule.scheduledChangeAt()?.let { at ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    stringResource(
                        if (endingSoon) R.string.rules_stops_running_at
                        else R.string.rules_starts_running_at,
                        at,
                    ),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            // Edit and Keep/Delete split the row evenly through two weight-1 columns.
            Row(verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.weight(1f)) {
                    MelreDorButton(
                        stringResource(R.string.rules_action_edit),
                        onEdit,
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
                Spacer(Modifier.width(MelreDorSpace.m))
                Column(modifier = Modifier.weight(1f)) {
                    if (endingSoon) {
                        MelreDorButton(
                            stringResource(R.string.rules_action_keep),
                            onKeep,
                            variant = MelreDorButtonVariant.Secondary,
                        )
                    } else {
                        MelreDorButton(
                            stringResource(R.string.rules_action_delete),
                            onDelete,
                            variant = MelreDorButtonVariant.Danger,
                        )
                    }
                }
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // Details sits alone below the row as a ghost button and opens RuleDetailDialog
            // through onDetails.
            MelreDorButton(
                stringResource(R.string.rules_action_details),
                onDetails,
                variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}

// Editable form for creating a new rule or changing an existing one.
@Composable
private fun RuleForm(
    existing: RuleResponse?,
    onCancel: () -> Unit,
    onSubmit: (CreateRuleRequest, UpdateRuleRequest) -> Unit,
) {
    // Every field is keyed on existing. Opening the form for a different rule, or switching to
    // create, discards the typed text and reseeds it from that rule or from the defaults.
    val nameState = remember(existing) { mutableStateOf(existing?.name ?: "") }
    val name by nameState
    val triggerState = remember(existing) { mutableStateOf(existing?.triggerEvent ?: TriggerEvent.DEATH_VERIFIED) }
    var trigger by triggerState
    // The action is parsed from the stored JSON. When its type names no ActionType, the form falls
    // back to NOTIFY_NOMINEE, the same default a new rule gets.
    val actionState = remember(existing) { mutableStateOf(existing?.let { parseActionType(it.actionJson) } ?: ActionType.NOTIFY_NOMINEE) }
    var action by actionState
    // Priority is edited as text. A new rule starts at "0".
    val priorityState = remember(existing) { mutableStateOf(existing?.priority?.toString() ?: "0") }
    val priority by priorityState
    val conditionState = remember(existing) { mutableStateOf(existing?.conditionJson ?: "") }
    val condition by conditionState

    // Chip order is the enum declaration order, and a chip index maps back through this list.
    val triggers = remember { TriggerEvent.values().toList() }
    val actions = remember { ActionType.values().toList() }

    MelreDorSectionTitle(stringResource(if (existing == null) R.string.rules_form_new_title else R.string.rules_form_edit_title))

    MelreDorBlockColumn {
        // Create/Save below stays disabled while this name is blank, including a name of only
        // spaces.
        MelreDorField(
            label = stringResource(R.string.rules_form_name_label),
            value = name,
            onValueChange = RuleFormNameChange(nameState),
            placeholder = stringResource(R.string.rules_form_name_placeholder),
            singleLine = true,
        )
    }

    MelreDorSectionTitle(stringResource(R.string.rules_form_when))
    // trigger always holds an element of triggers, so indexOf returns a real chip index.
    MelreDorFilterChipRow(
        options = triggers.map { humanise(it.name) },
        selectedIndex = triggers.indexOf(trigger),
        onSelect = { trigger = triggers[it] },
    )

    MelreDorSectionTitle(stringResource(R.string.rules_form_do))
    MelreDorFilterChipRow(
        options = actions.map { humanise(it.name) },
        selectedIndex = actions.indexOf(action),
        onSelect = { action = actions[it] },
    )

    MelreDorBlockColumn {
        // Opens a number keyboard, and each edit passes through the priority filter helper before
        // it reaches the state.
        MelreDorField(
            label = stringResource(R.string.rules_form_priority_label),
            value = priority,
            onValueChange = RuleFormPriorityFilter(priorityState),
            helper = stringResource(R.string.rules_form_priority_helper),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        MelreDorField(
            label = stringResource(R.string.rules_form_condition_label),
            value = condition,
            onValueChange = RuleFormConditionJsonChange(conditionState),
            helper = stringResource(R.string.rules_form_condition_helper),
        )
        // Live preview built from the current picks: the rule sentence, the "only when" clause
        // when a condition is typed, and the cooldown note, joined by spaces. For DEATH_VERIFIED
        // and NOTIFY_NOMINEE, the sentence gets "death verified" and "notify nominee".
        MelreDorNote(
            body = listOfNotNull(
                stringResource(R.string.rules_sentence, humanise(trigger.name).lowercase(Locale.ROOT), humanise(action.name).lowercase(Locale.ROOT)),
                condition.takeIf { it.isNotBlank() }?.let { stringResource(R.string.rules_only_when, it) },
                stringResource(R.string.rules_form_cooldown),
            ).joinToString(" "),
            title = stringResource(R.string.rules_form_summary_title),
            tone = MelreDorTone.Orange,
        )
        // The submit helper receives the holders rather than snapshots, so it can read whatever
        // the fields contain at the moment of the tap.
        MelreDorButton(
            label = stringResource(if (existing == null) R.string.rules_form_create else R.string.rules_form_save),
            onClick = RuleFormSubmit(onSubmit, actionState, conditionState, priorityState, nameState, triggerState),
            enabled = name.isNotBlank(),
        )
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            onClick = onCancel,
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}

/**
 * Simulates a chosen trigger against the saved rules. It shows how many rules matched and which
 * actions would fire, plus a red warning when the response says it was not a dry run.
 */
@Composable
private fun RehearsalTabContent(repo: RulesRepository) {
    val scope = rememberCoroutineScope()
    val triggers = remember { TriggerEvent.values().toList() }
    // Starts on DEATH_VERIFIED. If that entry were absent, indexOf would give -1, and
    // coerceAtLeast turns that into 0 so the chip row still has a selection.
    val triggerIdxState = remember { mutableIntStateOf(triggers.indexOf(TriggerEvent.DEATH_VERIFIED).coerceAtLeast(0)) }
    var triggerIdx by triggerIdxState
    val resultState = remember { mutableStateOf<ApiResult<SimulateRuleResponse>?>(null) }
    var result by resultState
    // While true, the run button is disabled and shows its loading state, so a second run cannot
    // be started from it.
    val runningState = remember { mutableStateOf(false) }
    val running by runningState

    // Only adds vertical space above the trigger chips.
    MelreDorBlockColumn {
        Spacer(modifier = Modifier.height(MelreDorSpace.m))
    }
    MelreDorFilterChipRow(
        options = triggers.map { humanise(it.name) },
        selectedIndex = triggerIdx,
        onSelect = { triggerIdx = it },
    )

    MelreDorBlockColumn {
        // Clearing result before the run removes the previous outcome, so an old answer is not
        // shown under a new request.
        MelreDorButton(
            label = stringResource(R.string.rules_rehearsal_run),
            onClick = {
                result = null
                RehearsalClick(scope, runningState, repo, triggers, triggerIdxState, resultState)()
            },
            enabled = !running,
            loading = running,
        )

        // Null, before the first run or while one is pending, draws nothing under the button.
        when (val r = result) {
            is ApiResult.Success -> {
                val res = r.value
                // rulesMatched fills the headline; for example, 2 is formatted into the "matched"
                // template.
                val headline = stringResource(R.string.rules_rehearsal_matched, res.rulesMatched)
                // With no actions, an orange "nothing" note is shown. Otherwise the action codes
                // are joined with ", " after the transform turns each one into lower-case words.
                val actions  = if (res.actionsWouldFire.isEmpty())
                    stringResource(R.string.rules_rehearsal_nothing)
                else
                    stringResource(R.string.rules_rehearsal_would, res.actionsWouldFire.joinToString(", ", transform = RehearsalHumaniseLowercase))

                MelreDorNote(
                    body = actions,
                    title = headline,
                    tone = if (res.actionsWouldFire.isEmpty()) MelreDorTone.Orange else MelreDorTone.Green,
                )
                // Warn when the simulation was not run as a dry run.
                if (!res.dryRun) {
                    MelreDorBanner(
                        title = stringResource(R.string.rules_rehearsal_not_dry_title),
                        body = stringResource(R.string.rules_rehearsal_not_dry_subtitle),
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }
            is ApiResult.Failure -> {
                MelreDorBanner(
                    title = stringResource(R.string.rules_rehearsal_error_title),
                    body = stringResource(R.string.rules_rehearsal_error_body, r.message),
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            else -> Unit
        }
    }
}

/**
 * Full execution history as a timeline, with its own load and reload counter. It shows every log,
 * with no page cap.
 */
@Composable private fun HistoryTabContent(repo: RulesRepository) {
    val resultState = remember { mutableStateOf<ApiResult<List<ExecutionLogResponse>>?>(null) }
    var result by resultState
    val reloadState = remember { mutableIntStateOf(0) }
    val reload by reloadState
    // Reloads the history each time the reload counter changes.
    LaunchedEffect(reload) {
        result = null
        // The loader writes into resultState from the IO dispatcher, while the null set just
        // before shows the skeleton.
        withContext(Dispatchers.IO) { HistoryLogsLoad(repo, resultState).load() }
    }
    MelreDorBlockColumn {
        // Refresh and Retry use two helpers, but both get the same counter holder that keys the
        // effect above.
        MelreDorButton(
            label = stringResource(R.string.rules_refresh),
            onClick = HistoryReloadFirst(reloadState),
            variant = MelreDorButtonVariant.Secondary,
        )
        when (val r = result) {
            null -> MelreDorSkeletonList(count = 3)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.rules_history_load_error_title),
                body = r.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = HistoryReloadSecond(reloadState),
            )
            is ApiResult.Success -> {
                // Each log becomes one timeline entry, in the order received.
                val logs = r.value
                if (logs.isEmpty()) {
                    MelreDorNote(body = stringResource(R.string.rules_history_none_body),
                        title = stringResource(R.string.rules_history_none_title))
                } else {
                    val entries = logs.map { log ->
                        val time = log.executedAt?.takeIf { it.isNotBlank() }
                            ?: stringResource(R.string.rules_history_run, log.executionId)
                        // The status as a phrase, so FAILED becomes "Failed". It is always the
                        // first part of the body.
                        val title = humanise(log.status.name)
                        // Dispatched-actions text is humanised and lower-cased, so
                        // "NOTIFY_NOMINEE" reads "notify nominee" inside the "did" line.
                        val did = log.actionsDispatched?.takeIf { it.isNotBlank() }
                            ?.let { historyDid(humanise(it).lowercase()) }
                        val wentWrong = log.errorMessage?.takeIf { it.isNotBlank() }
                            ?.let { historyWentWrong(it) }
                        // Retries appear only when retryCount is at least 1. A count of 0 adds
                        // nothing.
                        val retries = log.retryCount.takeIf { it > 0 }?.let { historyRetries(it) }
                        // Missing parts are dropped. SUCCESS with one action, no error and zero
                        // retries gives the status phrase and the "did" line joined by " · ".
                        val body = listOfNotNull(title, did, wentWrong, retries).joinToString(" · ")
                        // Tone follows the error message, not the status. A null or blank message
                        // gives green; any text gives red.
                        val tone = if (log.errorMessage.isNullOrBlank()) MelreDorTone.Green else MelreDorTone.Red
                        MelreDorTimelineEntry(time, body, tone = tone)
                    }
                    MelreDorTimelineCard(entries = entries)
                }
            }
            else -> {}
        }
    }
}

/**
 * A rule rendered as one human sentence.
 */
@Composable private fun ruleSentence(
    rule: RuleResponse,
): String {
    // The trigger's string form is humanised and lower-cased, so DEATH_VERIFIED becomes "death
    // verified".
    val trigger = humanise(rule.triggerEvent.toString()).lowercase()
    // actionCode keeps the text after "type":" up to the next quote, so
    // {"type":"GRANT_VAULT_ACCESS",…} gives GRANT_VAULT_ACCESS. With no such key, or with a space
    // after the colon, the result is blank and becomes "act".
    val action = humanise(actionCode(rule.actionJson)).lowercase()
    return stringResource(R.string.rules_sentence, trigger, action)
}

/**
 * The [ActionType] named by the action JSON's type, or null when none matches.
 */
private fun parseActionType(actionJson: String): ActionType? =
    ActionType.entries.find { it.name == actionCode(actionJson) }

// Reads the first "type" value from the action JSON; falls back to "act" when it is missing or blank.
private fun actionCode(actionJson: String): String =
    actionJson.substringAfter("\"type\":\"", "").substringBefore("\"", "").ifBlank { "act" }

/**
 * Turns a `SCREAMING_SNAKE` code (e.g. `WIFI_CONNECTED`, `DO_NOT_DISTURB`)
 * into a short readable phrase ("Wifi connected", "Do not disturb").
 */
fun humanise(code: String): String =
    code.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }

/** History line for an action the rule performed. */
@Composable
private fun historyDid(action: String): String =
    stringResource(R.string.rules_history_did, action)

/** History line for a failed run, with its error message. */
@Composable
private fun historyWentWrong(message: String): String =
    stringResource(R.string.rules_history_went_wrong, message)

/** History line giving the number of retries. */
@Composable
private fun historyRetries(count: Int): String =
    stringResource(R.string.rules_history_retries, count)

/** The user-facing label for a [RuleStatus]. */
@androidx.annotation.StringRes
private fun RuleStatus.label(): Int =
    when (this) {
        // The when has no else, so it must name every RuleStatus. Three statuses share the one
        // "paused" label.
        RuleStatus.ACTIVE -> R.string.rules_status_active
        RuleStatus.PENDING_ACTIVATION -> R.string.rules_status_starting
        RuleStatus.PENDING_DEACTIVATION -> R.string.rules_status_ending
        RuleStatus.DRAFT -> R.string.rules_status_draft
        RuleStatus.INACTIVE, RuleStatus.SUSPENDED, RuleStatus.DISABLED -> R.string.rules_status_paused
    }

/** The chip tone for a [RuleStatus]. */
private fun RuleStatus.tone(): MelreDorTone =
    when (this) {
        // Active is green and both pending states are orange. Draft and the paused statuses fall
        // to grey.
        RuleStatus.ACTIVE -> MelreDorTone.Green
        RuleStatus.PENDING_ACTIVATION, RuleStatus.PENDING_DEACTIVATION -> MelreDorTone.Orange
        else -> MelreDorTone.Gray
    }


@Composable
private fun RuleDetailDialog(
  rule: RuleResponse,
  onDismiss: () -> Unit,
) {
  // Type and target come from RuleActionJson. releasing is true only for the three actions in
  // DEATH_GATED_ACTIONS.
  val action = RuleActionJson.type(rule.actionJson)
  val target = RuleActionJson.target(rule.actionJson)
  val releasing = action in DEATH_GATED_ACTIONS

  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(stringResource(R.string.rules_detail_title, rule.name)) },
    text = {
      Column {
        DetailRow(
          label = stringResource(R.string.rules_detail_trigger),
          value = humanise(rule.triggerEvent.name),
        )
        DetailRow(
          label = stringResource(R.string.rules_detail_action),
          value = humanise(actionCode(rule.actionJson)).lowercase(),
        )

        // Who receives anything from this rule is stated outright.
        // Rules that release nothing have no recipient line.
        if (releasing) {
          // A releasing rule without a target still gets this row, showing the "unset" text
          // instead of leaving it out.
          DetailRow(
            label = stringResource(R.string.rules_detail_recipient),
            value = target ?: stringResource(R.string.rules_detail_recipient_unset),
          )
        }

        // The priority number is formatted into the order template.
        DetailRow(
          label = stringResource(R.string.rules_detail_order),
          value = stringResource(R.string.rules_detail_order_value, rule.priority),
        )
        DetailRow(
          label = stringResource(R.string.rules_detail_status),
          value = stringResource(rule.status.label()),
        )

        // The same pending-only schedule as on the card. There is no row when nothing is
        // scheduled.
        rule.scheduledChangeAt()?.let { at ->
          DetailRow(
            label = stringResource(R.string.rules_detail_takes_effect),
            value = at,
          )
        }

        // Shown only when present. An empty "Only when" row would imply the
        // rule has a condition it does not have.
        rule.conditionJson?.takeIf { it.isNotBlank() }?.let { condition ->
          DetailRow(
            label = "",
            value = stringResource(R.string.rules_only_when, condition),
          )
        }

        // Separates the facts above from the closing release statement.
        Spacer(Modifier.height(MelreDorSpace.M))

        // States whether this rule releases anything, and that release is death-gated.
        Text(
          text =
            stringResource(
              if (releasing) R.string.rules_detail_death_gated else R.string.rules_detail_not_releasing,
            ),
          style = MaterialTheme.typography.bodySmall,
          color = MelreDorPalette.Muted,
        )
      }
    },
    confirmButton = {
      TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_done)) }
    },
  )
}

/**
 * Stacks a small top gap, an optional muted label and the value. A blank label omits the label
 * text, which the "only when" rows use to show a single line.
 */
@Composable
private fun DetailRow(
  label: String,
  value: String,
) {
  Spacer(Modifier.height(MelreDorSpace.Xs))
  if (label.isNotBlank()) {
    Text(label, style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.Muted)
  }
  Text(value, style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.Ink)
}

/**
 * Explains how every rule card reads: the trigger and action that make up its sentence, the
 * optional condition, and the order in which rules on the same event run.
 */
@Composable
private fun RuleSentenceLegend() {
  // Uses the same card and padding as RuleCard, so the legend reads like one rule.
  MelreDorBlockCard {
    Column(modifier = Modifier.padding(MelreDorSpace.md)) {
      // A sample sentence from the same template the rule cards use.
      Text(
        stringResource(
          R.string.rules_sentence,
          stringResource(R.string.rules_legend_trigger),
          stringResource(R.string.rules_legend_action),
        ),
        color = MelreDorPalette.ink,
        style = MaterialTheme.typography.titleSmall,
      )
      // These rows reuse DetailRow and the detail dialog's own labels, so the legend's headings
      // match what the dialog shows for a real rule.
      DetailRow(
        label = stringResource(R.string.rules_detail_trigger),
        value = stringResource(R.string.rules_legend_trigger_body),
      )
      DetailRow(
        label = stringResource(R.string.rules_detail_action),
        value = stringResource(R.string.rules_legend_action_body),
      )
      // A blank label renders only the sample condition sentence, as the dialog does for a real
      // condition.
      DetailRow(
        label = "",
        value = stringResource(R.string.rules_only_when, stringResource(R.string.rules_legend_condition)),
      )
      DetailRow(
        label = stringResource(R.string.rules_detail_order),
        value = stringResource(R.string.rules_legend_order_body),
      )
    }
  }
}
