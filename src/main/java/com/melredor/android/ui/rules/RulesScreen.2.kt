/*
 * Renders the rules tab as a composable that keeps all screen state in remembered variables and
 * reads and writes data through RulesRepository. A reload counter keys a LaunchedEffect that
 * clears both results and then fetches the rules, followed by the execution history, on the IO
 * dispatcher. Each create, update, delete or run that returns anything other than Failure bumps
 * the counter, which refetches both. Dialog visibility is driven by state: a non-null rule in
 * showingDetail or confirmDelete shows the matching dialog, and formOpen together with editing
 * decides whether the form creates or updates. Write failures go to a shared saveError shown in
 * the header, while load failures show inline banners whose retry bumps the counter.
 */
package com.melredor.android.ui.rules

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.ExecutionLogResponse
import com.melredor.android.feature.rules.RuleConflicts
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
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

// Rules tab: loads the rules and their execution history, shows conflicts between rules,
// and hosts the create/edit form, the delete confirmation and the rule detail dialog.
@Composable
private fun RulesTabContent(repo: RulesRepository) {
    val scope = rememberCoroutineScope()
    // This counter only serves as the LaunchedEffect key. Incrementing it, for example from 0 to
    // 1, cancels any load still running and starts a new one.
    var reload by remember { mutableIntStateOf(0) }
    // This holds the rule being edited, and null means the form creates a new rule. It is read
    // again at submit time to choose between create and update.
    var editing by remember { mutableStateOf<RuleResponse?>(null) }
    var formOpen by remember { mutableStateOf(false) }
    // This holds the message from the last failed create, update, delete or run. A successful
    // create, update or delete clears it, but a successful run leaves it in place.
    var saveError by remember { mutableStateOf<String?>(null) }
    var confirmDelete by remember { mutableStateOf<RuleResponse?>(null) }
    var showingDetail by remember { mutableStateOf<RuleResponse?>(null) }
    // Null means the rules are loading and the skeleton is shown. The effect resets it to null on
    // every reload.
    var result by remember { mutableStateOf<ApiResult<List<RuleResponse>>?>(null) }
    var executions by remember { mutableStateOf<ApiResult<List<ExecutionLogResponse>>?>(null) }

    LaunchedEffect(reload) {
        // Both results are cleared first so that each reload shows skeletons instead of stale
        // data.
        result = null
        executions = null
        withContext(Dispatchers.IO) { result = repo.listRules() }
        // This call starts only after listRules has returned, so the history request always
        // follows the rules request.
        withContext(Dispatchers.IO) { executions = repo.listExecutions() }
    }

    // A non-null rule is what keeps the detail dialog on screen, and dismissing the dialog clears
    // it.
    showingDetail?.let { rule ->
        RuleDetailDialog(rule = rule, onDismiss = { showingDetail = null })
    }

    confirmDelete?.let { rule ->
        AlertDialog(
            onDismissRequest = { confirmDelete = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // The dialog is closed right away, outside the coroutine, without waiting
                        // for the delete. A failed delete is shown in the header banner; otherwise
                        // any earlier save error is cleared and the list is reloaded.
                        val deleted = repo.deleteRule(rule.ruleId)
                        // Any result other than Failure is treated as a successful delete.
                        if (deleted is ApiResult.Failure) {
                            saveError = deleted.message
                        } else {
                            saveError = null
                            reload += 1
                        }
                    }
                    confirmDelete = null
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = null }) { Text("Cancel") } },
            title = { Text(stringResource(R.string.rules_delete_title, rule.name)) },
            text = { Text(stringResource(R.string.rules_delete_body, ruleSentence(rule))) },
        )
    }

    // --- Header: note, save error banner and actions ---------------------------------
    MelreDorBlockColumn {
        MelreDorNote(title = stringResource(R.string.rules_note_title), body = stringResource(R.string.rules_note_body), tone = MelreDorTone.Blue)
        saveError?.let {
            MelreDorBanner(
                title = stringResource(R.string.rules_save_error_title), body = it,
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
            )
        }
        // Editing is cleared before the form opens so that it starts in create mode even after an
        // earlier edit.
        MelreDorButton(label = stringResource(R.string.rules_new), onClick = { editing = null; formOpen = true })
        // Refresh only bumps the counter, which refetches both the rules and the history.
        MelreDorButton(label = stringResource(R.string.rules_refresh), onClick = { reload += 1 }, variant = MelreDorButtonVariant.Secondary)
    }

    if (formOpen) {
        RuleForm(
            rule = editing,
            onDismiss = { formOpen = false },
            onSubmit = { create, update ->
                scope.launch {
                    // Editing is read when the coroutine runs. If it is null, the create payload
                    // is sent and update is ignored; otherwise update is sent with that rule's id.
                    val current = editing
                    val saved = if (current == null) repo.createRule(create) else repo.updateRule(current.ruleId, update)
                    // On failure the form stays open and the message appears in the header banner
                    // above it.
                    if (saved is ApiResult.Failure) {
                        saveError = saved.message
                    } else {
                        // On success the error is cleared, edit mode ends, the form closes and
                        // both lists reload.
                        saveError = null
                        editing = null
                        formOpen = false
                        reload += 1
                    }
                }
            },
        )
    }

    // --- Rules: explanation, conflict banners, rules by priority ----------------------
    MelreDorSectionTitle(title = "How your rules decide")
    MelreDorBlockColumn { RuleSentenceLegend() }

    MelreDorSectionTitle(title = stringResource(R.string.rules_your_rules))
    MelreDorBlockColumn {
        when (val r = result) {
            // Three placeholder rows are shown while the result is null.
            null -> MelreDorSkeletonList(count = 3)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.rules_load_error_title),
                body = stringResource(R.string.rules_load_error_body, r.message),
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry), onAction = { reload += 1 },
            )
            is ApiResult.Success -> {
                if (r.value.isEmpty()) {
                    MelreDorNote(title = stringResource(R.string.rules_empty_title), body = stringResource(R.string.rules_empty_body))
                } else {
                    // Recomputed only when the rule list changes.
                    val conflicts = remember(r.value) { RuleConflicts.find(r.value) }
                    conflicts.forEach { conflict ->
                        val title = when (conflict.kind) {
                            // Both when blocks are expressions over the same kind, so a new Kind
                            // value needs a branch in each of them.
                            com.melredor.android.feature.rules.RuleConflict.Kind.SAME_PRIORITY ->
                                stringResource(R.string.rules_conflict_tied_title)
                            com.melredor.android.feature.rules.RuleConflict.Kind.SHADOWED ->
                                stringResource(R.string.rules_conflict_shadowed_title)
                            com.melredor.android.feature.rules.RuleConflict.Kind.DIVERGENT_INHERITANCE ->
                                stringResource(R.string.rules_conflict_divergent_title)
                        }
                        val bodyRes = when (conflict.kind) {
                            com.melredor.android.feature.rules.RuleConflict.Kind.SAME_PRIORITY ->
                                R.string.rules_conflict_tied_body
                            com.melredor.android.feature.rules.RuleConflict.Kind.SHADOWED ->
                                R.string.rules_conflict_shadowed_body
                            com.melredor.android.feature.rules.RuleConflict.Kind.DIVERGENT_INHERITANCE ->
                                R.string.rules_conflict_divergent_body
                        }
                        // Rule names are joined with a comma and a space, so names Night and
                        // Weekend become "Night, Weekend", and that string fills the body's format
                        // argument.
                        MelreDorBanner(
                            title = title,
                            body = stringResource(bodyRes, conflict.ruleNames.joinToString(", ")),
                            tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT,
                        )
                    }
                    // Priority note, then the rules ordered by priority.
                    MelreDorNote(body = stringResource(R.string.rules_priority_note), tone = MelreDorTone.Gray)
                    // Cards follow the order from byPriority, while the conflict check above
                    // receives the list as it was loaded.
                    RuleConflicts.byPriority(r.value).forEach { rule ->
                        RuleCard(
                            rule = rule,
                            onEdit = { editing = rule; formOpen = true },
                            onDelete = { confirmDelete = rule },
                            onRun = {
                                scope.launch {
                                    val run = repo.runRule(rule)
                                    // A failed run uses the same save error banner. A successful
                                    // run reloads the rules and history but does not clear an
                                    // earlier save error.
                                    if (run is ApiResult.Failure) saveError = run.message else reload += 1
                                }
                            },
                            onViewDetail = { showingDetail = rule },
                        )
                    }
                }
            }
        }
    }

    // --- Rule history ------------------------------------------------------------------
    MelreDorSectionTitle(title = stringResource(R.string.rules_history_title))
    MelreDorBlockColumn {
        // This section is rendered independently of the rules section. Its retry bumps the same
        // counter, so it reloads the rules as well.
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
                    MelreDorRowsCard(
                        h.value.take(20).map { log ->
                            val ruleName = names?.firstOrNull { it.ruleId == log.ruleId }?.name
                            // The caption drops a null executedAt or errorMessage. With both
                            // present it reads as executedAt · errorMessage, and with only one
                            // present no separator appears.
                            MelreDorRowItem(
                                title = ruleName ?: stringResource(R.string.rules_history_unknown_rule),
                                caption = listOfNotNull(log.executedAt, log.errorMessage).joinToString(" · "),
                                icon = MelreDorIcon.ACTIVITY,
                                tone = tone(log.status),
                                status = log.status.name,
                                statusTone = tone(log.status),
                                showChevron = false,
                            )
                        },
                    )
                }
            }
        }
    }
}
