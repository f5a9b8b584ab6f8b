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

/**
 * Pairs each frequency key with the string resource for its label.
 */
private val CHECK_FREQUENCIES = listOf(
  "EVERY_12_HOURS" to R.string.life_check_freq_every_12_hours,
  "DAILY" to R.string.life_check_freq_daily,
  "EVERY_2_DAYS" to R.string.life_check_freq_every_2_days,
  "EVERY_3_DAYS" to R.string.life_check_freq_every_3_days,
  "WEEKLY" to R.string.life_check_freq_weekly,
  "EVERY_14_DAYS" to R.string.life_check_freq_every_14_days,
  "EVERY_30_DAYS" to R.string.life_check_freq_every_30_days,
  "CUSTOM" to R.string.life_check_freq_custom,
)

@Composable
fun LifeCheckScreen(
  repository: LifeCheckRepository,
  ledger: AliveCheckInLedger? = null,
  onOpenMissedChecks: (() -> Unit)? = null,
  onOpenCheckInHistory: (() -> Unit)? = null,
) {
  // The screen stays in `Loading` until the view model reports its first state.
  var state by remember { mutableStateOf<LifeCheckState>(LifeCheckState.Loading) }
  // Timestamp of a check-in that failed to send, or null once synced.
  var unsentSince by remember { mutableStateOf(ledger?.unsent()?.createdAtEpochMs) }

  // Built once and kept across recompositions. Its callbacks write `state` and `unsentSince`, so
  // every view-model update drives this screen.
  val viewModel = remember {
    LifeCheckViewModel(
      loadStatus = repository::status,
      loadSettings = repository::getSettings,
      recordHeartbeat = repository::confirmAlive,
      recordAlive = repository::confirmSafe,
      startVacation = { request -> repository.startVacation(request.label, request.days) },
      cancelVacation = repository::cancelVacation,
      updateSettings = repository::updateSettings,
      loadPendingCheck = repository::pendingCheck,
      loadConfidence = repository::confidence,
      loadWelfareContacts = repository::listWelfareContacts,
      loadWelfareChecks = repository::listWelfareChecks,
      acknowledgeWelfareCheck = repository::acknowledgeCheck,
      reportWelfareActivity = { repository.reportActivity(it) },
      addWelfareContact = repository::addWelfareContact,
      deleteWelfareContact = repository::deleteWelfareContact,
      updateLifeStatus = repository::updateLifeStatus,
      onStateChange = { state = it },
      onCheckInOutcome = { outcome ->
        when (outcome) {
          // Delivered: drop the ledger entry and the banner.
          is CheckInOutcome.Confirmed -> {
            ledger?.clear()
            unsentSince = null
          }
          // Not delivered: record it in the ledger.
          is CheckInOutcome.Unsent -> {
            ledger?.recordUnsent(outcome.attemptedAtMillis, outcome.message)
            unsentSince = outcome.attemptedAtMillis
          }
        }
      },
    )
  }

  // Keyed on `Unit`, so the first load runs once when the screen enters composition, not on each
  // recomposition. It runs on IO to keep the repository calls off the main thread.
  LaunchedEffect(Unit) {
    withContext(Dispatchers.IO) {
      viewModel.load()
    }
  }

  // Jobs started in this scope are cancelled when the screen leaves composition. A refresh or an
  // update still running at that point is dropped.
  val scope = rememberCoroutineScope()

  // Runs a view-model call in the screen's coroutine scope, off the main thread.
  fun run(block: () -> Unit): Job = scope.launch(Dispatchers.IO) { block() }

  val context = LocalContext.current
  var confirmingSafe by remember { mutableStateOf(false) }
  // Resolved here because `stringResource` only works during composition. The toast and the
  // notification callbacks below use these captured values.
  val presenceTitle = stringResource(R.string.life_check_presence_title)
  val presenceSubtitle = stringResource(R.string.life_check_presence_subtitle)
  // Copied into a plain local so the `when` and the `as?` below can smart-cast; the delegated
  // `state` property cannot be smart-cast.
  val current = state

  // Every path out of the dialog clears `confirmingSafe` first, so the dialog closes even if
  // `recordSafe` takes a while. Below API 33 (TIRAMISU), POST_NOTIFICATIONS is not a runtime
  // permission, so the presence permission counts as granted there.
  if (confirmingSafe) {
    AlertDialog(
      onDismissRequest = { confirmingSafe = false },
      title = { Text("¿Estás bien y quieres compartir tu ubicación?") },
      text = {
        Text("Esto confirmará ante tus contactos de bienestar que estás bien y compartirá tu ubicación actual.")
      },
      confirmButton = {
        TextButton(
          onClick = {
            confirmingSafe = false
            viewModel.recordSafe(
              hasPresencePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED,
              onPresenceNeedsPermission = {
                Toast.makeText(context, presenceTitle, Toast.LENGTH_LONG).show()
              },
            ) {
              notifyHeartbeatQueued(
                context,
                presenceTitle,
                presenceSubtitle,
                android.R.drawable.sym_def_app_icon,
              )
            }
          },
        ) {}
      },
      dismissButton = {
        TextButton(onClick = { confirmingSafe = false }) {}
      },
    )
  }

  val section = stringResource(R.string.section_life_check)
  MelreDorScreenScaffold(
    title = section,
    subtitle = "Life Check",
    description = "Check in, plan an absence, and decide how often we look for you.",
    isRefresh = current is LifeCheckState.Content,
    screenState = when (current) {
      // The Error state's retry action goes through `onAction`, which calls `refresh` on IO.
      LifeCheckState.Loading -> MelreDorScreenState.Loading
      is LifeCheckState.Error -> MelreDorScreenState.Error(
        title = stringResource(R.string.life_check_error_title),
        message = current.message,
        actionLabel = stringResource(R.string.action_retry),
      )
      is LifeCheckState.Content -> MelreDorScreenState.Content
    },
    onAction = { run { viewModel.refresh() } },
  ) {
    // The body lays out only for `Content`. For `Loading` and `Error`, the scaffold shows its own
    // state and this lambda returns early.
    val content = current as? LifeCheckState.Content ?: return@MelreDorScreenScaffold
    val status = content.status
    // The user counts as checked in only with zero missed checks and no vacation. Vacation is
    // tested first in both `when` blocks below, so it wins over any missed checks for the hero
    // status and tone.
    val checkedIn = status.missedChecks == 0 && !status.onVacation
    val heroStatus = when {
      status.onVacation -> stringResource(R.string.life_check_on_vacation)
      checkedIn -> stringResource(R.string.life_check_hero_checked_in)
      else -> stringResource(R.string.life_check_hero_attention)
    }
    val heroTone = when {
      status.onVacation -> MelreDorTone.Blue
      checkedIn -> MelreDorTone.Green
      else -> MelreDorTone.Orange
    }
    MelreDorBlockColumn {
      heroCard(heroStatus, status, heroTone, content, onSafeClick = { confirmingSafe = true })
    }

    // Destination rows for missed checks and the check-in history, shown only when a callback is given.
    val destinationRows = buildList {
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
    // If neither destination callback is given, the list is empty and no block is drawn.
    if (destinationRows.isNotEmpty()) {
      MelreDorBlockColumn {
        destinationBlock(destinationRows)
      }
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_checkin))
    MelreDorBlockColumn {
      checkInBlock(content, viewModel, context, presenceTitle, presenceSubtitle, unsentSince, scope)
    }

    MelreDorSectionTitle("How your check-ins can happen")
    MelreDorBlockColumn {
      checkInMethodsBlock(content)
    }

    MelreDorSectionTitle("About your check-ins")
    MelreDorBlockColumn {
      freePlanBlock()
    }

    MelreDorSectionTitle("Travel mode")
    MelreDorBlockColumn {
      travelModeBlock(status, content, viewModel, scope)
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_schedule))
    MelreDorBlockColumn {
      scheduleBlock(content, viewModel, scope)
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_welfare))
    MelreDorBlockColumn {
      welfareBlock(content, viewModel, scope)
    }

    // Only shown once welfare checks have been sent.
    if (content.welfareChecks.isNotEmpty()) {
      MelreDorSectionTitle(stringResource(R.string.life_check_section_welfare_sent))
      MelreDorBlockColumn {
        welfareSentBlock(content)
      }
    }

    MelreDorSectionTitle(stringResource(R.string.life_check_section_life_status))
    MelreDorBlockColumn {
      lifeStatusBlock(status, viewModel, scope)
    }
  }
}
