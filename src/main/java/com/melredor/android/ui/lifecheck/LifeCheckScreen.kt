/*
 * Builds the life-check screen in Jetpack Compose. It creates a LifeCheckViewModel from repository
 * method references, loads it once on the IO dispatcher, and draws whichever LifeCheckState the
 * view model hands back through onStateChange. In the Content state it lays out the hero,
 * destination rows, check-in, rules, travel, schedule, welfare-contact, sent-welfare-check and
 * life-status sections. User actions reach the view model through run or runLifeCheck, so the
 * repository calls leave the main thread. Check-in outcomes come back through onCheckIn, which
 * keeps the optional ledger and the unsentSince state in step.
 */
package com.melredor.android.ui.lifecheck

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.AliveCheckInLedger
import com.melredor.android.feature.lifecheck.CheckInOutcome
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.core.alive.OwnerPresenceAssertion
import com.melredor.android.feature.lifecheck.AliveCheckEventDTO
import com.melredor.android.feature.lifecheck.LifeConfidenceResponse
import com.melredor.android.feature.lifecheck.WelfareCheckDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.security.assertOwnerPresence
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.Row
import com.melredor.android.feature.lifecheck.WelfareContactDTO
import com.melredor.android.feature.lifecheck.WelfareContactRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.feature.lifecheck.LifeStatusRequest
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.feature.lifecheck.LifeCheckSettingsDTO

/**
 * Pairs each frequency code with its string resource. frequencyDisplayName upper-cases its input
 * before matching the first element, so codes here must stay upper-case. For example, "daily"
 * becomes "DAILY" and maps to life_check_freq_daily, while a code not in this list is shown as-is.
 */
internal val CHECK_FREQUENCIES = listOf(
  "EVERY_12_HOURS" to R.string.life_check_freq_every_12_hours,
  "DAILY" to R.string.life_check_freq_daily,
  "EVERY_2_DAYS" to R.string.life_check_freq_every_2_days,
  "EVERY_3_DAYS" to R.string.life_check_freq_every_3_days,
  "WEEKLY" to R.string.life_check_freq_weekly,
  "EVERY_14_DAYS" to R.string.life_check_freq_every_14_days,
  "EVERY_30_DAYS" to R.string.life_check_freq_every_30_days,
  "CUSTOM" to R.string.life_check_freq_custom,
)

/**
 * The ledger and both navigation callbacks may be null. Without a ledger, the safe calls skip
 * recording, so unsentSince only lives in memory and starts as null. Without a callback, its
 * destination row is left out.
 */
@Composable
fun LifeCheckScreen(
  repository: LifeCheckRepository,
  ledger: AliveCheckInLedger? = null,
  onOpenMissedChecks: (() -> Unit)? = null,
  onOpenCheckInHistory: (() -> Unit)? = null,
) {
  // Starts as Loading and changes only through the view model's onStateChange callback. Because it
  // is Compose state, each change recomposes the screen.
  var state by remember { mutableStateOf<LifeCheckState>(LifeCheckState.Loading) }
  // Timestamp of a check-in that failed to send, or null once synced.
  val unsentSince = remember { mutableStateOf(ledger?.unsent()?.createdAtEpochMs) }

  // Built once, since remember has no keys. It keeps the first repository it received, and a
  // different repository passed in a later recomposition is not picked up. Its callbacks close
  // over the state setter and unsentSince.
  val viewModel = remember {
    // Every call is a repository method reference, except two. startVacationCall splits the
    // request into its label and days arguments, and reportActivityCall is wrapped in a lambda.
    LifeCheckViewModel(
      status = repository::status,
      getSettings = repository::getSettings,
      confirmAliveCall = repository::confirmAlive,
      confirmSafeCall = repository::confirmSafe,
      startVacationCall = { request -> repository.startVacation(request.label, request.days) },
      cancelVacationCall = repository::cancelVacation,
      updateSettingsCall = repository::updateSettings,
      pendingCheckCall = repository::pendingCheck,
      confidenceCall = repository::confidence,
      welfareContactsCall = repository::listWelfareContacts,
      welfareChecksCall = repository::listWelfareChecks,
      acknowledgeCheckCall = repository::acknowledgeCheck,
      reportActivityCall = { repository.reportActivity(it) },
      addWelfareContactCall = repository::addWelfareContact,
      deleteWelfareContactCall = repository::deleteWelfareContact,
      updateLifeStatusCall = repository::updateLifeStatus,
      onStateChange = { state = it },
      onCheckIn = { outcome: CheckInOutcome ->
        when (outcome) {
          // Delivered: drop the ledger entry and the banner.
          is CheckInOutcome.Confirmed -> {
            // The ledger and the in-memory timestamp are cleared together so the stored entry and
            // the screen agree.
            ledger?.clear()
            unsentSince.value = null
          }
          // Not delivered: record it in the ledger.
          is CheckInOutcome.Unsent -> {
            // The ledger and unsentSince get the same attemptedAtMillis. An attempt at 1_700_000
            // ms is therefore stored and shown as the same time.
            ledger?.recordUnsent(outcome.attemptedAtMillis, outcome.message)
            unsentSince.value = outcome.attemptedAtMillis
          }
        }
      },
    )
  }

  // Keyed on Unit, so load runs once when the screen enters composition and not on each
  // recomposition. Its result arrives through onStateChange rather than a return value.
  LaunchedEffect(Unit) {
    withContext(Dispatchers.IO) {
      viewModel.load()
    }
  }

  // Bound to this composition, so jobs started through run or runLifeCheck are cancelled when the
  // screen leaves composition.
  val scope = rememberCoroutineScope()

  // Runs a view-model call in the screen's coroutine scope, off the main thread.
  fun run(block: () -> Unit): Job = scope.launch(Dispatchers.IO) { block() }

  val context = LocalContext.current
  val confirmingSafe = remember { mutableStateOf(false) }
  // The prompt strings are resolved here because stringResource only works during composition. The
  // click handlers and checkIn that use them run outside it.
  val presenceTitle = stringResource(R.string.life_check_presence_title)
  val presenceSubtitle = stringResource(R.string.life_check_presence_subtitle)
  // Copies the delegated state into a local val. Kotlin cannot smart-cast a delegated property,
  // and the Error branch below needs current.message.
  val current = state

  // The dialog is composed only while confirmingSafe is true. Dismissing or pressing Cancel sets
  // it to false. The confirm handler comes from safeCheckInAction, which gets the same flag, view
  // model, context, prompt strings and scope.
  if (confirmingSafe.value) {
    AlertDialog(
      onDismissRequest = { confirmingSafe.value = false },
      title = { Text("¿Estás bien y quieres compartir tu ubicación?") },
      text = {
        Text("Esto confirmará ante tus contactos de bienestar que estás bien y compartirá tu ubicación actual.")
      },
      confirmButton = {
        TextButton(
          onClick = safeCheckInAction(confirmingSafe, viewModel, context, presenceTitle, presenceSubtitle, scope),
        ) { Text("Confirmar") }
      },
      dismissButton = {
        TextButton(onClick = { confirmingSafe.value = false }) { Text("Cancelar") }
      },
    )
  }

  val section = stringResource(R.string.section_life_check)
  MelreDorScreenScaffold(
    title = section,
    eyebrow = "Life Check",
    subtitle = "Check in, plan an absence, and decide how often we look for you.",
    state = when (current) {
      // Maps view-model state onto scaffold state. An Error carries its message as the body, and
      // retry re-runs load on IO through run.
      LifeCheckState.Loading -> MelreDorScreenState.Loading
      is LifeCheckState.Error -> MelreDorScreenState.Error(
        title = stringResource(R.string.life_check_error_title),
        body = current.message,
        retryLabel = stringResource(R.string.action_retry),
      )
      is LifeCheckState.Content -> MelreDorScreenState.Content
    },
    onRetry = { run { viewModel.load() } },
  ) {
    // Returns early for Loading and Error, so every section below is drawn only from Content data.
    val content = current as? LifeCheckState.Content ?: return@MelreDorScreenScaffold
    val status = content.status
    // Counts as checked in only with zero missed checks and no vacation.
    val checkedIn = status.missedChecks == 0 && !status.onVacation
    // Vacation is tested first, so it wins. onVacation with 2 missed checks gives the vacation
    // text. No vacation and 0 missed gives checked-in. No vacation and 1 missed gives attention.
    val heroStatus = when {
      status.onVacation -> stringResource(R.string.life_check_on_vacation)
      checkedIn -> stringResource(R.string.life_check_hero_checked_in)
      else -> stringResource(R.string.life_check_hero_attention)
    }
    // Follows the same order as heroStatus, so text and colour always agree: Blue for vacation,
    // Green for checked in, Orange otherwise.
    val heroTone = when {
      status.onVacation -> MelreDorTone.Blue
      checkedIn -> MelreDorTone.Green
      else -> MelreDorTone.Orange
    }
    MelreDorBlockColumn {
      LifeCheckHeroSection(heroStatus, status, heroTone, content, confirmingSafe)
    }

    // Destination rows for missed checks and the check-in history, shown only when a callback is given.
    val destinationRows = buildList {
      // Adds a row only when its callback is non-null, and the callback becomes the row's onClick.
      onOpenMissedChecks?.let {
        add(
          MelreDorRowItem(
            title = "Missed checks",
            subtitle = "How many check-ins were missed, and what they triggered.",
            icon = MelreDorIcon.CLOCK,
            tone = MelreDorTone.Blue,
            onClick = it,
          ),
        )
      }
      onOpenCheckInHistory?.let {
        add(
          MelreDorRowItem(
            title = "Check-in history",
            subtitle = "Your full check-in timeline over the last year.",
            icon = MelreDorIcon.CALENDAR,
            tone = MelreDorTone.Blue,
            onClick = it,
          ),
        )
      }
    }
    // Skips the whole block when neither callback was given, so no empty column is drawn.
    if (destinationRows.isNotEmpty()) {
      MelreDorBlockColumn {
        // DestinationRowsSection returns a lambda, which is invoked here with the column's
        // receiver. LifeCheckBody and LifeCheckRulesBlock below are used the same way.
        DestinationRowsSection(destinationRows)(this)
      }
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_checkin))
    MelreDorBlockColumn {
      // unsentSince is passed as the MutableState itself, not its value, so the body reads the
      // latest timestamp written by onCheckIn.
      LifeCheckBody(content, viewModel, context, presenceTitle, presenceSubtitle, scope, unsentSince)(this)
    }

    MelreDorSectionTitle("How your check-ins can happen")
    MelreDorBlockColumn {
      LifeCheckRulesBlock(content)(this)
    }

    MelreDorSectionTitle("About your check-ins")
    MelreDorBlockColumn {
      MelreDorNote(stringResource(R.string.tour_step_life_check_body), tone = MelreDorTone.Blue)
    }

    MelreDorSectionTitle("Travel mode")
    MelreDorBlockColumn {
      vacationCards(status, content, viewModel, scope)
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_schedule))
    MelreDorBlockColumn {
      // Each save launches updateSettings on IO through runLifeCheck, and the editor itself never
      // touches the repository.
      SettingsEditor(content.settings) { settings -> runLifeCheck(scope) { viewModel.updateSettings(settings) } }
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_welfare))
    MelreDorBlockColumn {
      // Adding and deleting contacts each start a separate IO job through runLifeCheck, so the
      // view-model calls never run on the main thread.
      WelfareContactsSection(
        content.welfareContacts,
        onAdd = { request -> runLifeCheck(scope) { viewModel.addWelfareContact(request) } },
        onDelete = { id -> runLifeCheck(scope) { viewModel.deleteWelfareContact(id) } },
      )
    }

    // Only shown once welfare checks have been sent.
    if (content.welfareChecks.isNotEmpty()) {
      MelreDorSectionTitle(stringResource(R.string.life_check_section_welfare_sent))
      MelreDorBlockColumn {
        val sentFallback = stringResource(R.string.life_check_section_welfare_sent)
        // The section title is reused as the label for checks that have neither a status nor a
        // response.
        MelreDorTimelineCard(content.welfareChecks.map { it.toTimelineEntry(sentFallback) })
      }
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_life_status))
    MelreDorBlockColumn {
      // A null lifeStatus makes LifeStatusSection leave out its current-status card. Declarations
      // go to updateLifeStatus on IO.
      LifeStatusSection(status.lifeStatus) { request -> runLifeCheck(scope) { viewModel.updateLifeStatus(request) } }
    }
  }
}

private fun lifeCheckStateValue(state: MutableState<LifeCheckState>) = state.value

private fun setLifeCheckState(state: MutableState<LifeCheckState>, value: LifeCheckState) {
    state.value = value
}

internal fun unsentSinceValue(state: MutableState<Long?>) = state.value

private fun setUnsentSince(state: MutableState<Long?>, value: Long?) {
    state.value = value
}

private fun confirmingSafeValue(state: MutableState<Boolean>) = state.value

/**
 * Writing false removes the confirmation dialog, because it is composed only while this flag is
 * true.
 */
internal fun setConfirmingSafe(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Launches [block] in [scope] and runs it on the IO dispatcher. */
internal fun runLifeCheck(scope: CoroutineScope, block: () -> Unit): Job = scope.launch {
    withContext(Dispatchers.IO) { block() }
}

internal fun checkIn(
    context: Context,
    presenceTitle: String,
    presenceSubtitle: String,
    scope: CoroutineScope,
    send: (OwnerPresenceAssertion) -> Unit,
) {
    // Only a proven assertion reaches send, which then runs on IO. Refusal does nothing, so
    // nothing is sent and onCheckIn gets no outcome.
    assertOwnerPresence(
        context = context,
        title = presenceTitle,
        subtitle = presenceSubtitle,
        onProven = { assertion -> runLifeCheck(scope) { send(assertion) } },
        onRefused = {},
    )
}

/**
 * A score of 72 with band "HIGH" gives "72/100 · HIGH". With a null band it gives "72/100".
 */
internal fun confidenceLabel(confidence: LifeConfidenceResponse): String = "${confidence.score}/100" + (confidence.band?.let { " · $it" } ?: "")

/** Localized frequency label; falls back to the raw value for unknown codes. */
@Composable
internal fun frequencyDisplayName(frequency: String): String = CHECK_FREQUENCIES.firstOrNull { it.first == frequency.uppercase() }?.let { stringResource(it.second) } ?: frequency

/**
 * The title joins the non-null status and response, so "SENT" and "OK" give "SENT · OK". If both
 * are null, or status is blank and response is null, the title is blank and sentFallback is used.
 * The tone check ignores case, so "responded" is Green, while an unknown or null status is Gray
 * and hollow.
 */
internal fun WelfareCheckDTO.toTimelineEntry(sentFallback: String): MelreDorTimelineEntry = MelreDorTimelineEntry(
    title = listOfNotNull(status, response).joinToString(" · ").ifBlank { sentFallback },
    subtitle = createdAt,
    tone = when (status?.uppercase()) {
        "SENT" -> MelreDorTone.Orange
        "PENDING" -> MelreDorTone.Orange
        "RESPONDED" -> MelreDorTone.Green
        "CONFIRMED" -> MelreDorTone.Green
        else -> MelreDorTone.Gray
    },
    hollow = status.isNullOrBlank(),
)

@Composable
internal fun PendingCheckCard(pending: AliveCheckEventDTO, onAcknowledge: (Long) -> Unit) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.life_check_pending_title),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            // The expiry line and its spacer appear only when expiresAt is non-null.
            pending.expiresAt?.let { expiresAt ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = stringResource(R.string.life_check_pending_expires, expiresAt),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            // The click lambda is remembered per pending event and callback. If the event has no
            // id, tapping does nothing.
            MelreDorButton(stringResource(R.string.life_check_ack_alive), remember(pending, onAcknowledge) { { pending.id?.let(onAcknowledge) } })
        }
    }
}

// Lists the saved welfare contacts, or a banner when there are none, followed by a form to add a new one.
@Composable
private fun WelfareContactsSection(
    contacts: List<WelfareContactDTO>,
    onAdd: (WelfareContactRequest) -> Unit,
    onDelete: (String) -> Unit,
) {
    // A banner replaces the list when it is empty. The add form below is shown in both cases.
    if (contacts.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.life_check_no_contacts_title),
            body = stringResource(R.string.life_check_no_contacts_subtitle),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.USERS,
        )
    } else {
        contacts.forEach { contact ->
            MelreDorBlockCard {
                Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(contact.name, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.Ink)
                            Spacer(Modifier.height(MelreDorSpace.xxs))
                            Text(contact.contact, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.Muted)
                        }
                        // The relationship chip is drawn only for a non-null, non-blank value.
                        contact.relationship?.takeIf { it.isNotBlank() }?.let {
                            MelreDorStatusChip(label = it, tone = MelreDorTone.Purple)
                        }
                    }
                    // The delete button appears only for contacts that have an id, and it passes
                    // that id to onDelete.
                    contact.id?.let {
                        Spacer(Modifier.height(MelreDorSpace.m))
                        MelreDorButton(
                            label = stringResource(R.string.action_delete),
                            onClick = { onDelete(it) },
                            variant = MelreDorButtonVariant.Ghost,
                        )
                    }
                }
            }
        }
    }
    // The form is reset whenever the contact list changes.
    var name by remember(contacts) { mutableStateOf("") }
    var contact by remember(contacts) { mutableStateOf("") }
    var relation by remember(contacts) { mutableStateOf("") }
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m)) {
            MelreDorField(
                label = stringResource(R.string.life_check_contact_name),
                value = name,
                onValueChange = { name = it },
                required = true,
                leadingIcon = MelreDorIcon.USER,
            )
            MelreDorField(
                label = stringResource(R.string.life_check_contact_email_or_phone),
                value = contact,
                onValueChange = { contact = it },
                required = true,
                leadingIcon = MelreDorIcon.MAIL,
            )
            MelreDorField(
                label = stringResource(R.string.life_check_contact_relationship),
                value = relation,
                onValueChange = { relation = it },
            )
        }
    }
    // Enabled only when name and contact are both non-blank. The request trims all three fields,
    // and a relationship of only spaces becomes null.
    MelreDorButton(
        label = stringResource(R.string.life_check_add_contact),
        onClick = {
            onAdd(WelfareContactRequest(name.trim(), contact.trim(), relation.trim().ifBlank { null }))
        },
        enabled = name.isNotBlank() && contact.isNotBlank(),
    )
}

// Status section of the life check screen: the current status card, the reason field,
// and the two declaration buttons.
// The reason text is kept in a state that is reset whenever the current status changes.
@Composable
internal fun LifeStatusSection(
    current: String?,
    onDeclare: (LifeStatusRequest) -> Unit,
) {
    // Keyed on current, so a new status from the server clears any reason being typed.
    var reason by remember(current) { mutableStateOf("") }
    // The current-status card is shown only when a status is known.
    if (current != null) {
        MelreDorKeyValueCard(
            listOf(stringResource(R.string.life_check_status_current) to current),
            columns = 1,
        )
    }
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorField(
                label = stringResource(R.string.life_check_status_reason),
                value = reason,
                onValueChange = { reason = it },
            )
        }
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons build the same request and differ only in the status code. A blank reason
        // is sent as null.
        MelreDorButton(
            label = stringResource(R.string.life_check_status_incapacitated),
            onClick = { onDeclare(LifeStatusRequest("", "INCAPACITATED", reason.ifBlank { null }, "SELF")) },
            modifier = Modifier.weight(1f),
            variant = MelreDorButtonVariant.Danger,
        )
        MelreDorButton(
            label = stringResource(R.string.life_check_status_alive),
            onClick = { onDeclare(LifeStatusRequest("", "ALIVE", reason.ifBlank { null }, "SELF")) },
            modifier = Modifier.weight(1f),
        )
    }
}

// Lays out the frequency, interval, first reminder and reminder-after fields and the
// save button, and builds the save action from their current values. Numeric fields
// that don't parse fall back to the values in the given settings.
@Composable
private fun SettingsEditor(settings: LifeCheckSettingsDTO, onSave: (LifeCheckSettingsDTO) -> Unit) {
    // All four fields are keyed on settings, so new settings from the view model discard unsaved
    // edits. The numbers are held as text for editing.
    val frequency = remember(settings) { mutableStateOf(settings.checkFrequency) }
    val customInterval = remember(settings) { mutableStateOf(settings.customIntervalDays.toString()) }
    val firstReminder = remember(settings) { mutableStateOf(settings.firstReminderHours.toString()) }
    val reminderAfter = remember(settings) { mutableStateOf(settings.reminderAfterDays.toString()) }

    MelreDorBlockCard {
        Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m), modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            CheckFrequencyPicker(frequency.value) { frequency.value = it }
            MelreDorField(stringResource(R.string.life_check_custom_interval), customInterval.value, onValueChange = { customInterval.value = it })
            MelreDorField(stringResource(R.string.life_check_first_reminder), firstReminder.value, onValueChange = { firstReminder.value = it })
            MelreDorField(stringResource(R.string.life_check_reminder_after), reminderAfter.value, onValueChange = { reminderAfter.value = it })
        }
    }

    MelreDorButton(
        label = stringResource(R.string.life_check_save_settings),
        onClick = remember(onSave, settings, frequency, customInterval, firstReminder, reminderAfter) {
            {
                // A field left as "abc" or "" keeps the value from settings, while "5" saves 5.
                // toIntOrNull also accepts negative text, so "-3" saves -3.
                onSave(
                    settings.copy(
                        checkFrequency = frequency.value,
                        customIntervalDays = customInterval.value.toIntOrNull() ?: settings.customIntervalDays,
                        firstReminderHours = firstReminder.value.toIntOrNull() ?: settings.firstReminderHours,
                        reminderAfterDays = reminderAfter.value.toIntOrNull() ?: settings.reminderAfterDays
                    )
                )
            }
        }
    )
}
