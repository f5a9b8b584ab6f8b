/*
 * Renders the form for adding a reminder: chip rows pick the type and recurrence, text fields take
 * the due date, title and notes, and a button saves. Every value lives in MutableState holders
 * owned by the caller. Saving runs on the given scope, calls createReminderOutcome on the IO
 * dispatcher, and then either clears the inputs and awaits refresh, or shows the failure message.
 * savingState and addStatusState report progress and the result back to the screen.
 */
package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.Recurrence
import com.melredor.android.feature.reminders.RemindersRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Because the caller owns each state holder, the values outlive this block, and the caller can
 * read or reset them. savedMessage is the status shown after a successful save.
 */
@Composable
internal fun ColumnScope.RemindersBlockColumnContent(
    dek: ByteArray?,
    category: String,
    repository: RemindersRepository,
    scope: CoroutineScope,
    refresh: suspend () -> Unit,
    typeState: MutableState<String>,
    recurrenceState: MutableState<Recurrence>,
    dueDateState: MutableState<String>,
    titleState: MutableState<String>,
    notesState: MutableState<String>,
    savingState: MutableState<Boolean>,
    addStatusState: MutableState<String?>,
    savedMessage: String,
) {
    val typeLabels = REMINDER_TYPES.map { reminderTypeLabel(it) }
    // The selection is the current type's position in REMINDER_TYPES, and indexOf gives -1 when
    // the value is not in the list. A tap maps the index back, so tapping chip 2 stores
    // REMINDER_TYPES[2].
    MelreDorFilterChipRow(
        options = typeLabels,
        selectedIndex = REMINDER_TYPES.indexOf(typeState.value),
        onSelect = remember { { index: Int -> typeState.value = REMINDER_TYPES[index] } },
    )

    val recurrenceValues = Recurrence.values()
    // The chips show enum constant names in declaration order, so index i means
    // Recurrence.values()[i] both when showing the selection and when storing a tap.
    MelreDorFilterChipRow(
        options = recurrenceValues.map { it.name },
        selectedIndex = Recurrence.values().indexOf(recurrenceState.value),
        onSelect = remember { { index: Int -> recurrenceState.value = Recurrence.values()[index] } },
    )

    MelreDorField(
        label = stringResource(R.string.reminders_due_date_label),
        value = dueDateState.value,
        onValueChange = remember { { value: String -> dueDateState.value = value } },
        placeholder = "YYYY-MM-DD",
        helper = stringResource(R.string.reminders_due_date_helper),
        singleLine = true,
        leadingIcon = MelreDorIcon.CALENDAR,
    )
    MelreDorField(
        label = stringResource(R.string.reminders_title_label),
        value = titleState.value,
        onValueChange = remember { { value: String -> titleState.value = value } },
        helper = stringResource(R.string.reminders_title_helper),
        singleLine = true,
        leadingIcon = MelreDorIcon.EDIT,
    )
    MelreDorField(
        label = stringResource(R.string.reminders_notes_label),
        value = notesState.value,
        onValueChange = remember { { value: String -> notesState.value = value } },
        helper = stringResource(R.string.reminders_notes_helper),
        leadingIcon = MelreDorIcon.FILE,
    )

    // The save button is enabled only when no save is running, the title and due date are
    // non-blank and a key is present; notes may be blank. The click handler also returns early
    // without a key.
    MelreDorButton(
        label = stringResource(R.string.reminders_save_action),
        onClick = {
            val liveDek = dek ?: return@MelreDorButton
            scope.launch {
                savingState.value = true
                // Clearing the status first keeps an earlier message from showing while a new save
                // runs.
                addStatusState.value = null
                when (
                    val created = withContext(Dispatchers.IO) {
                        // This runs on Dispatchers.IO and receives the state holders themselves
                        // rather than copies of their values.
                        createReminderOutcome(
                            repository = repository,
                            key = liveDek,
                            category = category,
                            type = typeState,
                            dueDate = dueDateState,
                            recurrence = recurrenceState,
                            title = titleState,
                            notes = notesState,
                        )
                    }
                ) {
                    is ApiResult.Success -> {
                        // Only the title, notes and due date are cleared; the type and recurrence
                        // keep their selection for the next reminder.
                        titleState.value = ""
                        notesState.value = ""
                        dueDateState.value = ""
                        // refresh is awaited before the saved message appears and before
                        // savingState drops, so the button stays disabled and loading until the
                        // reload finishes.
                        refresh()
                        addStatusState.value = savedMessage
                        savingState.value = false
                    }
                    is ApiResult.Failure -> {
                        // On failure the result's message is shown and saving is re-enabled, with
                        // the input left in place so the user can try again.
                        addStatusState.value = created.message
                        savingState.value = false
                    }
                }
            }
        },
        enabled = !savingState.value &&
            titleState.value.isNotBlank() &&
            dueDateState.value.isNotBlank() &&
            dek != null,
        loading = savingState.value,
    )
}
