/*
 * Shows a person's day-by-day check-in history for a date range they type in, loaded through the
 * given repository. The view model reports each result through a callback that writes the screen's
 * Compose state, and that state alone decides what is drawn: skeletons, an error with Retry, an
 * empty notice, or a verified summary with one row per day. Every load runs on the IO dispatcher,
 * first when the screen enters composition and again on Reload or Retry, reading the current From
 * and To text. The hero count and the row styling both call a day verified only when its status
 * equals the VERIFIED constant.
 */
package com.melredor.android.ui.alivehistory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.melredor.android.feature.alivehistory.AliveHistoryDay
import com.melredor.android.feature.alivehistory.AliveHistoryRepository
import com.melredor.android.feature.alivehistory.AliveHistoryState
import com.melredor.android.feature.alivehistory.AliveHistoryViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorEmptyState
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import java.time.LocalDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Exact, case-sensitive match: any other status text counts as not verified, both in the hero
 * count and in each row's icon and tone.
 */
private const val VerifiedStatus = "VERIFIED"

/** Day-by-day check-in history: one row per day, verified or not, with the check-in channel. */
@Composable
fun AliveHistoryScreen(repository: AliveHistoryRepository, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // Starts as Loading so skeletons appear before the first load returns; the view model's second
    // constructor argument is the only writer.
    var state by remember { mutableStateOf<AliveHistoryState>(AliveHistoryState.Loading) }
    var busy by remember { mutableStateOf(false) }
    // The default range spans 30 days including today, since minusDays(29) plus today's date makes
    // 30. LocalDate.toString yields ISO text matching the YYYY-MM-DD placeholder.
    var from by remember { mutableStateOf(LocalDate.now().minusDays(29).toString()) }
    var to by remember { mutableStateOf(LocalDate.now().toString()) }
    // Remembered without keys, so one view model lives across recompositions and its lambdas keep
    // the repository passed in on first composition.
    val model = remember {
        AliveHistoryViewModel(
            { rangeStart, rangeEnd -> repository.get(rangeStart, rangeEnd) },
            { state = it },
        )
    }

    // Loads the entered date range off the main thread, flagging busy while it runs.
    suspend fun reload() {
        // Setting busy before switching threads disables Reload and shows its spinner; the finally
        // block clears it even if the load throws or the coroutine is cancelled.
        busy = true
        try {
            // The fields are only trimmed here; turning the strings into dates, and rejecting bad
            // ones, is left to the view model and repository.
            withContext(Dispatchers.IO) { model.load(from.trim(), to.trim()) }
        } finally {
            busy = false
        }
    }

    // With the Unit key this first load runs once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    MelreDorScreenScaffold(
        title = "Check-in history",
        eyebrow = "Life Check",
        subtitle = "The days MelreDor recorded you as verified alive.",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            MelreDorBlockCard {
                Column(Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m)) {
                    MelreDorField(
                        label = "From",
                        value = from,
                        onValueChange = { from = it },
                        placeholder = "YYYY-MM-DD",
                        leadingIcon = MelreDorIcon.CALENDAR,
                    )
                    MelreDorField(
                        label = "To",
                        value = to,
                        onValueChange = { to = it },
                        placeholder = "YYYY-MM-DD",
                        leadingIcon = MelreDorIcon.CALENDAR,
                    )
                    MelreDorButton(
                        label = "Reload",
                        onClick = { scope.launch { reload() } },
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = !busy,
                        loading = busy,
                    )
                }
            }
        }

        // Binding to current lets the smart casts reach message and days.
        when (val current = state) {
            is AliveHistoryState.Loading -> MelreDorBlockColumn { MelreDorSkeletonList(count = 5) }
            is AliveHistoryState.Error -> {
                MelreDorStatusBlock(title = "We couldn't load your history", body = current.message, icon = MelreDorIcon.ALERT, tone = MelreDorTone.Red)
                // Retry reads the fields as they are now, so an edited range is loaded rather than
                // the one that failed.
                MelreDorBlockColumn { MelreDorButton(label = "Retry", onClick = { scope.launch { reload() } }) }
            }
            is AliveHistoryState.Empty -> {
                MelreDorBlockColumn { MelreDorEmptyState(title = "No check-in history", body = "There are no recorded days between these dates yet.", icon = MelreDorIcon.CALENDAR) }
                MelreDorStatusBlock(title = "No check-in history", body = "There are no recorded days between these dates yet.", icon = MelreDorIcon.CALENDAR, tone = MelreDorTone.Gray)
                DotsNote()
            }
            is AliveHistoryState.Content -> {
                val days = current.days
                // For example, 30 days with 27 verified shows "27 of 30" and an orange "3 without"
                // badge; only when every day is verified is the badge a green "All days", which
                // also holds for an empty list, because 0 equals 0.
                val verified = days.count { it.status == VerifiedStatus }
                MelreDorBlockColumn {
                    MelreDorHeroCard(
                        label = "Verified",
                        value = "$verified of ${days.size}",
                        subtitle = "days you were recorded as alive.",
                        badge = if (verified == days.size) "All days" to MelreDorTone.Green else "${days.size - verified} without" to MelreDorTone.Orange,
                    )
                }
                MelreDorSectionTitle(title = "Day by day")
                MelreDorBlockColumn { MelreDorRowsCard(days.map { it.toRow() }) }
                DotsNote()
            }
        }
    }
}

@Composable
private fun DotsNote() {
    // Shared footer placed after both the Empty and Content states.
    MelreDorBlockColumn(content = dotsLegend)
}

/**
 * A verified day's subtitle adds the channel after a middle dot only when it is non-null and not
 * blank, so channel "sms" gives "Verified · sms" and a blank channel gives plain "Verified".
 * Unverified days never show a channel.
 */
private fun AliveHistoryDay.toRow(): MelreDorRowItem {
    val ok = status == VerifiedStatus
    return MelreDorRowItem(
        title = date,
        subtitle = if (ok) "Verified" + (channel?.takeIf { it.isNotBlank() }?.let { " · $it" } ?: "") else "No check-in recorded",
        icon = if (ok) MelreDorIcon.CHECK else MelreDorIcon.MINUS,
        tone = if (ok) MelreDorTone.Green else MelreDorTone.Gray,
        trailingValue = if (ok) "Verified" else "None",
        trailingValueTone = if (ok) MelreDorTone.Green else MelreDorTone.Gray,
    )
}
