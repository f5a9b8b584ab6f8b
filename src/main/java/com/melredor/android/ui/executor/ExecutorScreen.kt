/*
 * Builds the executor screen: it loads the executor designation and the executor's task list from
 * the repository, shows them with a designation form and a task list, and sends each edit back.
 * ExecutorScreen owns all network state, while ExecutorForm, TaskSection and TaskCard hold only
 * local field text and report user actions through callbacks. Every mutation goes through act,
 * which runs the repository call on the IO dispatcher, reloads both config and tasks, and then
 * shows one notice. A shared busy flag disables the controls until that finishes. A null value in
 * either result slot means its first load has not returned yet.
 */
package com.melredor.android.ui.executor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.feature.executor.EXECUTOR_TYPES
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorConfigRequest
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.feature.executor.ExecutorTaskRequest
import com.melredor.android.feature.executor.ExecutorTaskStatus
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A composable block with a ColumnScope receiver, so it must be invoked inside a Column. It emits
 * two blue notes saying the executor coordinates but does not inherit.
 */
internal val executorNotesContent: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(
        body = "The executor coordinates your inheritance: managing nominees, tracking claims, and uploading legal documents.",
        tone = MelreDorTone.Blue,
    )
    MelreDorNote(
        body = "They coordinate. Approval still requires your nominees.",
        title = "An executor never inherits",
        tone = MelreDorTone.Blue,
    )
}

/**
 * Executor designation plus the executor's task list, in sibling cards.
 *
 * A config failure that counts as an empty result ([isEmptyOk]) is not shown as an outage; the form
 * simply starts blank.
 */
@Composable
fun ExecutorScreen(repository: ExecutorRepository) {
    // Null until the first reload returns, and while it is null the scaffold shows its loading
    // state. After that it holds the last Success or Failure from getConfig.
    var config by remember { mutableStateOf<ApiResult<ExecutorConfigDTO>?>(null) }
    // Null until the first listTasks call returns, which TaskSection draws as a skeleton. On the
    // first load it stays null slightly longer than config, because reload fetches tasks second.
    var tasks by remember { mutableStateOf<ApiResult<List<ExecutorTaskDTO>>?>(null) }
    // True while an act mutation is running. It blocks a second act and disables every button and
    // field that could start one.
    var busy by remember { mutableStateOf(false) }
    var loading by remember { mutableStateOf(false) }
    // Text of the last mutation outcome, shown as a blue banner. It stays until the next act
    // replaces it, and an exception with a null message clears it.
    var notice by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // These are resolved here during composition because stringResource is composable and cannot
    // be called from the IO lambdas passed to act. Those lambdas only pick one of these ready
    // strings.
    val removedMessage = stringResource(R.string.executor_removed)
    val removeFailedMessage = stringResource(R.string.executor_remove_failed)
    val savedMessage = stringResource(R.string.executor_saved)
    val saveFailedMessage = stringResource(R.string.executor_save_failed)
    val taskAddedMessage = stringResource(R.string.executor_task_added)
    val taskAddFailedMessage = stringResource(R.string.executor_task_add_failed)
    val taskUpdatedMessage = stringResource(R.string.executor_task_updated)
    val taskUpdateFailedMessage = stringResource(R.string.executor_task_update_failed)
    val taskDeletedMessage = stringResource(R.string.executor_task_deleted)
    val taskDeleteFailedMessage = stringResource(R.string.executor_task_delete_failed)

    // Fetches config first and then tasks, each on the IO dispatcher, so config can already be new
    // while tasks still holds its old value. An exception from either call skips the rest and
    // propagates to the caller, and the finally block still resets loading.
    suspend fun reload() {
        loading = true
        try {
            config = withContext(Dispatchers.IO) { repository.getConfig() }
            tasks = withContext(Dispatchers.IO) { repository.listTasks() }
        } finally {
            loading = false
        }
    }

    /** Runs a mutation, reloads, and surfaces a single notice (success or failure). */
    fun act(message: () -> String?) {
        // Returns at once when a mutation is already running, so a second tap during the first
        // one's round trip is ignored rather than queued.
        if (busy) return
        busy = true
        scope.launch {
            try {
                // The lambda makes the repository call and returns the notice text. Because it
                // runs on IO, it must not touch Compose state.
                val text = withContext(Dispatchers.IO) { message() }
                // Reloading before setting notice means the banner appears next to data that
                // already reflects the change. If reload throws, the catch below replaces the
                // outcome text with the exception message.
                reload()
                notice = text
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the remembered scope, which happens when the screen
                // leaves composition, ends the coroutine instead of showing as an error notice.
                throw e
            } catch (e: Exception) {
                notice = e.message
            } finally {
                // Runs on success, failure and cancellation alike, so the controls are re-enabled
                // whichever way the mutation ends.
                busy = false
            }
        }
    }

    // Initial load.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition and not on
        // recomposition.
        reload()
    }

    // Null both while loading and on any failure, so the blocks below treat an empty-result
    // failure exactly like having no designation.
    val currentConfig = (config as? ApiResult.Success)?.value
    // An empty result means "no designation yet" (handled by the form below), not an error to surface.
    val configFailure = (config as? ApiResult.Failure)?.takeIf { !it.isEmptyOk() }

    // Only config decides the loading state, so the whole body, including the task section,
    // appears as soon as config returns, even if tasks is still null. onRetry calls reload
    // directly, without the busy guard that act uses.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_executor),
        eyebrow = stringResource(R.string.executor_eyebrow),
        subtitle = "Who you want to coordinate your estate. Recorded here; appointed by your will.",
        state = if (config == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
        onRetry = { scope.launch { reload() } },
    ) {
        // The configuration card.
        MelreDorBlockColumn {
            configFailure?.let { failure ->
                MelreDorBanner(
                    title = "Could not load the executor.",
                    body = failure.message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            notice?.let { message ->
                MelreDorBanner(
                    title = message,
                    body = null,
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.INFO,
                )
            }
            if (currentConfig != null) {
                // Shows the saved designation as a green banner. A missing name or email is shown
                // as empty text, and the banner is still drawn.
                MelreDorBanner(
                    title = currentConfig.executorName.orEmpty(),
                    body = currentConfig.executorEmail.orEmpty(),
                    tone = MelreDorTone.Green,
                    icon = MelreDorIcon.USER,
                )
                // Removal runs immediately with no confirmation step, and the button is disabled
                // while another mutation runs.
                MelreDorButton(
                    label = stringResource(R.string.action_delete),
                    onClick = {
                        act {
                            // Only an ApiResult.Success counts as done. Any Failure produces the
                            // fixed failure text, and the failure's own message is not shown.
                            if (repository.remove() is ApiResult.Success) removedMessage
                            else removeFailedMessage
                        }
                    },
                    variant = MelreDorButtonVariant.Danger,
                    enabled = !busy,
                )
            }
        }

        // The form keys on the existing config: fields start blank when there is none and prefilled when there is.
        MelreDorSectionTitle(
            title = stringResource(
                if (currentConfig == null) R.string.executor_form_new else R.string.executor_form_replace
            ),
        )
        MelreDorBlockColumn {
            // The form is disabled while a real load failure is displayed, so no save can be sent
            // while the current designation is unknown. For the empty-result case it stays
            // enabled.
            ExecutorForm(
                enabled = !busy && configFailure == null,
                existing = currentConfig,
                onSave = { request ->
                    act {
                        // Uses the same success test as removal: only Success gives the saved
                        // text.
                        if (repository.upsert(request) is ApiResult.Success) savedMessage
                        else saveFailedMessage
                    }
                },
            )
        }

        // What the time lock and the court order mean.
        MelreDorBlockColumn {
            MelreDorBanner(
                title = "Time lock and court order",
                body = "The time lock delays release after a valid upload; the executor can see now and release later. " +
                    "A court order is useful where law requires court authority before a will or instruction is acted on.",
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.INFO,
            )
        }

        // The task card. Shown whether or not there is an executor.
        MelreDorSectionTitle(
            title = stringResource(R.string.executor_tasks_title),
        )
        MelreDorBlockColumn {
            // This section receives only the busy flag and never configFailure, so tasks stay
            // usable when the config failed. A task-list failure is drawn inside TaskSection
            // instead.
            TaskSection(
                state = tasks,
                enabled = !busy,
                onAdd = { title ->
                    act {
                        // Only the title is passed when creating a task. Description and due date
                        // can be set afterwards through the card's edit mode.
                        if (repository.createTask(ExecutorTaskRequest(title = title)) is ApiResult.Success) taskAddedMessage
                        else taskAddFailedMessage
                    }
                },
                onAdvance = { task ->
                    act {
                        // Advancing sends only the next status. Unknown status
                        // strings, like DONE, wrap to PENDING, so repeated taps cycle through all
                        // three.
                        if (repository.updateTaskStatus(task.id, nextStatus(task.status)) is ApiResult.Success) taskUpdatedMessage
                        else taskUpdateFailedMessage
                    }
                },
                onDelete = { task ->
                    act {
                        // Deletes by task id, and no confirmation step is shown first.
                        if (repository.deleteTask(task.id) is ApiResult.Success) taskDeletedMessage
                        else taskDeleteFailedMessage
                    }
                },
                onEdit = { task, request ->
                    act {
                        // Sends the whole edited request for this id. The card has already left
                        // edit mode before this result arrives.
                        if (repository.updateTask(task.id, request) is ApiResult.Success) taskUpdatedMessage
                        else taskUpdateFailedMessage
                    }
                },
            )
        }
    }
}

/** Advances a task's status: PENDING -> IN_PROGRESS -> DONE -> PENDING. */
internal fun nextStatus(current: String): ExecutorTaskStatus = when (current) {
    "PENDING" -> ExecutorTaskStatus.IN_PROGRESS
    "IN_PROGRESS" -> ExecutorTaskStatus.DONE
    else -> ExecutorTaskStatus.PENDING
}

/**
 * The designation form. The time lock is kept as text so a partial entry is not clobbered.
 */
@Composable
internal fun ExecutorForm(
    enabled: Boolean,
    existing: ExecutorConfigDTO?,
    onSave: (ExecutorConfigRequest) -> Unit,
) {
    // Every field is keyed on existing. When a reload delivers a config that is not equal to the
    // previous one, local edits are discarded and the fields restart from the new values. An equal
    // config keeps what the user typed.
    var name by remember(existing) { mutableStateOf(existing?.executorName ?: "") }
    var email by remember(existing) { mutableStateOf(existing?.executorEmail ?: "") }
    var phone by remember(existing) { mutableStateOf(existing?.executorPhone ?: "") }
    // With no saved config, the type starts at the first entry of EXECUTOR_TYPES.
    var type by remember(existing) { mutableStateOf(existing?.executorType ?: EXECUTOR_TYPES.first()) }
    // Kept as text: a saved 30 starts as "30", and with no saved value the field starts empty
    // rather than at 0.
    var timelock by remember(existing) {
        mutableStateOf(existing?.timeLockDays?.toString() ?: "")
    }
    // A missing courtOrderRequired starts unchecked.
    var courtOrder by remember(existing) { mutableStateOf(existing?.courtOrderRequired ?: false) }

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorField(
                label = stringResource(R.string.executor_field_name),
                value = name,
                onValueChange = { name = it },
                enabled = enabled,
                required = true,
                leadingIcon = MelreDorIcon.USER,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.executor_field_email),
                value = email,
                onValueChange = { email = it },
                enabled = enabled,
                required = true,
                leadingIcon = MelreDorIcon.MAIL,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            MelreDorField(
                label = stringResource(R.string.executor_field_phone),
                value = phone,
                onValueChange = { phone = it },
                enabled = enabled,
                leadingIcon = MelreDorIcon.PHONE,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            Text(
                text = stringResource(R.string.executor_type_label),
                style = MaterialTheme.typography.labelLarge,
                color = MelreDorPalette.muted,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            // A type not in EXECUTOR_TYPES gives indexOf -1, which coerceAtLeast turns into 0. The
            // first chip then looks selected while type still holds the unlisted value, until the
            // user taps a chip.
            MelreDorFilterChipRow(
                options = EXECUTOR_TYPES,
                selectedIndex = EXECUTOR_TYPES.indexOf(type).coerceAtLeast(0),
                onSelect = { index -> type = EXECUTOR_TYPES[index] },
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // The field accepts any text; the number keyboard only suggests digits, and parsing
            // happens at save time.
            MelreDorField(
                label = stringResource(R.string.executor_field_timelock),
                value = timelock,
                onValueChange = { timelock = it },
                helper = stringResource(R.string.executor_timelock_helper),
                enabled = enabled,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            MelreDorToggleCard(
                entries = listOf(
                    MelreDorToggleEntry(
                        title = stringResource(R.string.executor_court_label),
                        subtitle = stringResource(R.string.executor_court_helper),
                        checked = courtOrder,
                        enabled = enabled,
                        onCheckedChange = { courtOrder = it },
                    ),
                ),
            )
            Spacer(Modifier.height(MelreDorSpace.l))
            // Saving sends name and email untrimmed, turns a blank phone into null, and parses the
            // time lock: "30" becomes 30, while "", "7.5" or "abc" all become 0. The button stays
            // disabled until both name and email are non-blank.
            MelreDorButton(
                label = stringResource(R.string.action_save),
                onClick = {
                    onSave(
                        ExecutorConfigRequest(
                            executorName = name,
                            executorType = type,
                            executorEmail = email,
                            executorPhone = phone.ifBlank { null },
                            timeLockDays = timelock.toIntOrNull() ?: 0,
                            courtOrderRequired = courtOrder,
                        )
                    )
                },
                enabled = enabled && name.isNotBlank() && email.isNotBlank(),
            )
        }
    }
}

/** The task list: an add row above it, a per-task card inside. */
@Composable
internal fun TaskSection(
    state: ApiResult<List<ExecutorTaskDTO>>?,
    enabled: Boolean,
    onAdd: (String) -> Unit,
    onAdvance: (ExecutorTaskDTO) -> Unit,
    onDelete: (ExecutorTaskDTO) -> Unit,
    onEdit: (ExecutorTaskDTO, ExecutorTaskRequest) -> Unit,
) {
    // The new-task text lives here rather than in the screen, so it survives the reloads that
    // replace state.
    var newTitle by remember { mutableStateOf("") }

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorField(
                label = stringResource(R.string.executor_task_new),
                value = newTitle,
                onValueChange = { newTitle = it },
                enabled = enabled,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // The field is cleared as soon as onAdd is called, before the server answers, so a
            // failed add leaves it empty.
            MelreDorButton(
                label = stringResource(R.string.executor_task_add),
                onClick = { onAdd(newTitle); newTitle = "" },
                enabled = enabled && newTitle.isNotBlank(),
            )
        }
    }

    // The add row above is drawn in every state, and this block only chooses what sits under it. A
    // null state means the first load is still pending.
    when (state) {
        null -> MelreDorSkeletonList(count = 2)
        is ApiResult.Failure -> MelreDorBanner(
            title = stringResource(R.string.executor_tasks_error_title),
            body = state.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
        is ApiResult.Success -> {
            val tasks = state.value
            // An empty list shows an informational banner instead of leaving an empty gap.
            if (tasks.isEmpty()) {
                MelreDorBanner(
                    title = stringResource(R.string.executor_tasks_empty_title),
                    body = stringResource(R.string.executor_tasks_empty_body),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.CHECK,
                )
            } else {
                // Each card binds its task into the parent's callbacks, so TaskCard never sees the
                // list or the repository.
                tasks.forEach { task ->
                    TaskCard(
                        task = task,
                        enabled = enabled,
                        onAdvance = { onAdvance(task) },
                        onDelete = { onDelete(task) },
                        onEdit = { request -> onEdit(task, request) },
                    )
                }
            }
        }
    }
}

/**
 * Shows one task's title, optional description, status chip and optional due date. It can switch
 * into an inline edit mode whose Save button hands an ExecutorTaskRequest to onEdit. All edit
 * state is local to the card.
 */
@Composable
private fun TaskCard(
    task: ExecutorTaskDTO,
    enabled: Boolean,
    onAdvance: () -> Unit,
    onDelete: () -> Unit,
    onEdit: (ExecutorTaskRequest) -> Unit,
) {
    // Keyed on task.id, so edit state survives reloads that return the same task with new field
    // values. The edit fields keep their earlier text instead of picking up server-side changes,
    // and they reset only when this slot shows a different id.
    var editing by remember(task.id) { mutableStateOf(false) }
    var editTitle by remember(task.id) { mutableStateOf(task.title) }
    var editNotes by remember(task.id) { mutableStateOf(task.description.orEmpty()) }
    var editDue by remember(task.id) { mutableStateOf(task.dueDate.orEmpty()) }
    // Status strings map to tones: DONE is green, IN_PROGRESS is orange, and PENDING or any other
    // value is gray.
    val toneFor = when (task.status) {
        "DONE" -> MelreDorTone.Green
        "IN_PROGRESS" -> MelreDorTone.Orange
        else -> MelreDorTone.Gray
    }

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(task.title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            task.description?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(it, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // The raw status string is used as the label, not a localized name.
            MelreDorStatusChip(label = task.status, tone = toneFor)
            task.dueDate?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                // The due date text is inserted unchanged into the executor_task_due format
                // string, and no date parsing happens here.
                Text(
                    text = stringResource(R.string.executor_task_due, it),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            // The edit fields appear below the read-only text, which stays visible while editing.
            if (editing) {
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorField(
                    label = stringResource(R.string.executor_task_title_label),
                    value = editTitle,
                    onValueChange = { editTitle = it },
                    enabled = enabled,
                    required = true,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorField(
                    label = stringResource(R.string.executor_task_description_label),
                    value = editNotes,
                    onValueChange = { editNotes = it },
                    enabled = enabled,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorField(
                    label = stringResource(R.string.executor_task_due_label),
                    value = editDue,
                    onValueChange = { editDue = it },
                    helper = stringResource(R.string.executor_task_due_helper),
                    enabled = enabled,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Advance asks the screen to send the status that follows this one. It stays
                // available during editing and does not close edit mode.
                MelreDorButton(
                    label = stringResource(R.string.executor_task_advance),
                    onClick = onAdvance,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = enabled,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(
                        if (editing) R.string.action_save else R.string.executor_task_edit
                    ),
                    onClick = {
                        if (editing) {
                            // A blank description or due date is sent as null. The title is sent
                            // as typed, and this button is disabled in edit mode while the title
                            // is blank.
                            onEdit(
                                ExecutorTaskRequest(
                                    title = editTitle,
                                    description = editNotes.ifBlank { null },
                                    dueDate = editDue.ifBlank { null },
                                )
                            )
                            // Edit mode closes as soon as the request is handed over, not after
                            // the server confirms it. If the update fails, the fields still hold
                            // the typed text the next time editing opens.
                            editing = false
                        } else {
                            editing = true
                        }
                    },
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                    enabled = enabled && (!editing || editTitle.isNotBlank()),
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            // Delete is enabled whenever no mutation is running, including while the card is in
            // edit mode.
            MelreDorButton(
                label = stringResource(R.string.action_delete),
                onClick = onDelete,
                variant = MelreDorButtonVariant.Danger,
                enabled = enabled,
            )
        }
    }
}
