/*
 * Builds the reminders screen in Compose. It loads the reminder list from the repository on the IO
 * dispatcher into one shared, nullable result state. From that one value it derives the scaffold's
 * loading, error or content state, the summary counts and the filtered, date-sorted list. The list
 * state, feedback text and form fields are passed as MutableState to the list and add-form
 * composables, which can write feedback and reload through refreshReminders. Pure helpers map
 * status strings to chip tones and filter tabs, and count due-soon and overdue items by parsing
 * ISO dates against today.
 */
package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.reminders.Recurrence
import com.melredor.android.feature.reminders.ReminderResponse
import com.melredor.android.feature.reminders.RemindersRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.vault.rememberVaultDek
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * These are the type keys that reminderTypeLabel maps to localized labels; any other key is shown
 * raw.
 */
internal val REMINDER_TYPES = listOf("INSURANCE", "SUBSCRIPTION", "DOCUMENT", "CUSTOM")

/**
 * The order is significant because filterMatches reads the selected index as 0 All, 1 Active, 2
 * Snoozed, 3 Done, so reordering these labels changes what each chip filters.
 */
private val REMINDER_FILTERS = listOf("All", "Active", "Snoozed", "Done")

/**
 * Reminders screen: counts overview, a filterable list of upcoming reminders with done/snooze
 * actions, a form to add a reminder and optional links to planning screens.
 */
@Composable
fun RemindersScreen(
    repository: RemindersRepository,
    onOpenYearAhead: (() -> Unit)? = null,
    onOpenRemindersGuide: (() -> Unit)? = null,
) {
    // Children launch their done, snooze and save coroutines in this scope, which is cancelled
    // when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The value from rememberVaultDek is only passed through here, to the locked slot, the list
    // and the form.
    val dek = rememberVaultDek()
    val category = VaultCategory.DOCUMENTS.id
    // This is resolved during composition because stringResource cannot be called from a click
    // handler or coroutine, so the form receives finished text.
    val savedMessage = stringResource(R.string.reminders_saved)

    // A null value means the first load has not finished and maps to Loading, Failure maps to
    // Error, and any other result maps to Content; the list content and the form's refresh both
    // write here.
    val listState = remember { mutableStateOf<ApiResult<List<ReminderResponse>>?>(null) }

    // One feedback slot is shared: the list and the form write to it, and the locked slot at the
    // top displays it.
    val feedback = remember { mutableStateOf<String?>(null) }

    val reminderType = remember { mutableStateOf("INSURANCE") }
    val reminderDueDate = remember { mutableStateOf("") }
    val reminderRecurrence = remember { mutableStateOf(Recurrence.NONE) }
    // Unlike the other form fields, this one is handed to the list content as its snoozeUntil
    // state.
    val reminderSnoozedUntil = remember { mutableStateOf("") }
    val titlePlain = remember { mutableStateOf("") }
    val notesPlain = remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    // This is held with remember, so it returns to 0 (All) whenever the screen leaves composition.
    var filterIndex by remember { mutableStateOf(0) }

    // The Unit key makes this run once on first composition, not on recomposition; later reloads
    // come only from refreshReminders calls made by the children.
    LaunchedEffect(Unit) {
        refreshReminders(repository, listState)
    }

    val loaded = listState.value
    // While loading or after a failure this is empty, which hides the summary and the filter
    // chips.
    val remindersList = (loaded as? ApiResult.Success)?.value ?: emptyList()

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_reminders),
        eyebrow = stringResource(R.string.reminders_eyebrow),
        subtitle = "Renewals, policies and dates your plan should not miss.",
        state = when (loaded) {
            null -> MelreDorScreenState.Loading
            is ApiResult.Failure -> MelreDorScreenState.Error(
                title = stringResource(R.string.reminders_error_title),
                body = loaded.message,
            )
            else -> MelreDorScreenState.Content
        },
    ) {

        MelreDorBlockColumn {
            RemindersLockedSlot(dek, feedback.value)
        }


        if (remindersList.isNotEmpty()) {
            // The counts are recomputed on each recomposition against the current date.
            val (total, dueSoon, overdue) = reminderCounts(remindersList)
            MelreDorBlockColumn {
                RemindersSummarySlot(total, dueSoon, overdue)
            }
        }


        MelreDorSectionTitle(stringResource(R.string.reminders_upcoming_section))
        if (remindersList.isNotEmpty()) {
            MelreDorFilterChipRow(
                options = REMINDER_FILTERS,
                selectedIndex = filterIndex,
                onSelect = { filterIndex = it },
            )
        }
        // Sorting compares dueDate as strings; for zero-padded year-month-day text, string order
        // equals date order.
        val visible = remindersList
            .filter { filterMatches(it.status, filterIndex) }
            .sortedBy { it.dueDate }

        MelreDorBlockColumn {
            // The child gets both the full and the filtered list, plus the result state so its
            // actions can store a reloaded list.
            ReminderColumnContent(
                reminders = remindersList,
                filtered = visible,
                dek = dek,
                category = category,
                snoozeUntil = reminderSnoozedUntil,
                scope = scope,
                repository = repository,
                addStatus = feedback,
                result = listState,
            )
        }


        MelreDorSectionTitle(stringResource(R.string.reminders_add_section))

        MelreDorBlockColumn {
            RemindersBlockColumnContent(
                dek = dek,
                category = category,
                repository = repository,
                scope = scope,
                refresh = { refreshReminders(repository, listState) },
                typeState = reminderType,
                recurrenceState = reminderRecurrence,
                dueDateState = reminderDueDate,
                titleState = titlePlain,
                notesState = notesPlain,
                savingState = saving,
                addStatusState = feedback,
                savedMessage = savedMessage,
            )
        }

        // The section appears when at least one of the two navigation callbacks is supplied.
        if (onOpenYearAhead != null || onOpenRemindersGuide != null) {
            MelreDorSectionTitle("Plan ahead")
            MelreDorBlockColumn {
                RemindersScreenColumnContent(onOpenYearAhead, onOpenRemindersGuide)
            }
        }

        MelreDorBlockColumn {
            noPaymentsNote()
        }
    }
}

internal suspend fun refreshReminders(
    repository: RemindersRepository,
    state: MutableState<ApiResult<List<ReminderResponse>>?>,
) {
    // Only the repository call runs on IO; the result is assigned back on the caller's context,
    // and the old value stays visible until it arrives, so a refresh never returns the screen to
    // Loading.
    state.value = withContext(Dispatchers.IO) { repository.list() }
}

/**
 * One reminder card. While [decryptedTitle] is null a localized placeholder is shown in the
 * muted colour instead of the title.
 */
@Composable
internal fun ReminderCard(
    item: ReminderResponse,
    decryptedTitle: String?,
    canSnooze: Boolean,
    onDone: () -> Unit,
    onSnooze: () -> Unit,
) {
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                // Weight 1f gives the title the width left after the status chip, keeping the chip
                // at the right edge.
                Text(
                    text = decryptedTitle ?: stringResource(R.string.reminders_locked_item),
                    style = MaterialTheme.typography.titleSmall,
                    color = if (decryptedTitle == null) MelreDorPalette.muted else MelreDorPalette.ink,
                    modifier = Modifier.weight(1f),
                )
                // The chip is omitted entirely when the status is null.
                item.status?.let { status ->
                    MelreDorStatusChip(label = status, tone = statusTone(status))
                }
            }
            Spacer(Modifier.height(MelreDorSpace.xs))
            // The due date is shown as the raw string from the response, next to the localized
            // type label.
            Text(
                text = stringResource(R.string.reminders_card_meta, reminderTypeLabel(item.type), item.dueDate),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            item.snoozedUntil?.let { until ->
                Text(
                    text = stringResource(R.string.reminders_snoozed_until, until),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons take weight 1f, so they split the row evenly; Done is always
                // enabled.
                MelreDorButton(
                    label = stringResource(R.string.reminders_mark_done_action),
                    onClick = onDone,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
                // Snooze is greyed out whenever the caller passes canSnooze as false.
                MelreDorButton(
                    label = stringResource(R.string.reminders_snooze_action),
                    onClick = onSnooze,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                    enabled = canSnooze,
                )
            }
        }
    }
}

/**
 * This must be composable because it calls stringResource; an unknown type such as "PET" is
 * returned as "PET".
 */
@Composable
internal fun reminderTypeLabel(type: String): String = when (type) {
    "INSURANCE" -> stringResource(R.string.reminders_type_insurance)
    "SUBSCRIPTION" -> stringResource(R.string.reminders_type_subscription)
    "DOCUMENT" -> stringResource(R.string.reminders_type_document)
    "CUSTOM" -> stringResource(R.string.reminders_type_custom)
    else -> type
}

/**
 * Uppercasing with Locale.ROOT lets "snoozed" match SNOOZED regardless of device locale; ACTIVE
 * and every unlisted status fall through to Blue.
 */
private fun statusTone(status: String): MelreDorTone = when (status.uppercase(Locale.ROOT)) {
    "OVERDUE", "MISSED" -> MelreDorTone.Red
    "SNOOZED" -> MelreDorTone.Orange
    "DONE", "COMPLETED" -> MelreDorTone.Green
    else -> MelreDorTone.Blue
}

// filterIndex follows REMINDER_FILTERS: 0 = All, 1 = Active, 2 = Snoozed, 3 = Done.
private fun filterMatches(status: String?, filterIndex: Int): Boolean {
    // A null status leaves s null, so such a reminder only passes the All filter.
    val s = status?.uppercase(Locale.ROOT)
    // Any index outside 1..3, not just 0, behaves as All.
    return when (filterIndex) {
        1 -> s == "ACTIVE"
        2 -> s == "SNOOZED"
        3 -> s == "DONE"
        else -> true
    }
}

/** Returns (total, due within 30 days, overdue); the last two only count reminders not done. */
private fun reminderCounts(reminders: List<ReminderResponse>): Triple<Int, Int, Int> {
    // This uses the system default time zone, so the counts can shift at local midnight.
    val today = LocalDate.now()
    val total = reminders.size
    // Only the exact status DONE, in any case, is excluded; a null status counts as not done.
    val active = reminders.filter { it.status?.uppercase(Locale.ROOT) != "DONE" }
    // An unparsable date yields null, replaced by 1, so it is never overdue; a date one day past
    // gives -1 and is counted.
    val overdue = active.count { (daysUntil(today, it.dueDate) ?: 1L) < 0L }
    // The range is inclusive: a reminder due today (0) or in 30 days counts, one due in 31 days
    // does not, and unparsable dates are skipped.
    val dueSoon = active.count { val d = daysUntil(today, it.dueDate); d != null && d in 0L..30L }
    return Triple(total, dueSoon, overdue)
}

/**
 * A date that LocalDate.parse rejects throws inside runCatching, so this returns null instead of
 * failing.
 */
private fun daysUntil(today: LocalDate, due: String): Long? = runCatching {
    val date = LocalDate.parse(due)
    // The result is positive for future dates; a due date three days ahead gives 3.
    ChronoUnit.DAYS.between(today, date)
}.getOrNull()
