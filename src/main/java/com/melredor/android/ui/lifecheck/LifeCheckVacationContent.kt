/*
 * Renders the vacation part of the life-check screen from the server status. While a vacation is
 * active it shows a banner, a note and a cancel button; otherwise a form collects an optional
 * label and a day count to start one. Both actions pass a view-model call to runLifeCheck with the
 * caller's coroutine scope. The only state held here is the two form inputs, which are keyed to
 * the current screen content.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import com.melredor.android.feature.lifecheck.VacationRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

/**
 * Declared on ColumnScope so each banner, note, card and button stacks in the caller's column.
 * status decides which branch is drawn, and content only keys the form state.
 */
@Composable
internal fun ColumnScope.vacationCards(
    status: AliveStatusResponse,
    content: LifeCheckState.Content,
    viewModel: LifeCheckViewModel,
    scope: CoroutineScope,
) {
    val active = status.onVacation
    if (active) {
        // A null label falls back to the unnamed title, and a null vacationEnd leaves the banner
        // without a body.
        val label = status.vacationLabel
        MelreDorBanner(
            title = if (label != null) stringResource(R.string.life_check_on_vacation_named, label)
            else stringResource(R.string.life_check_on_vacation),
            body = status.vacationEnd?.let { stringResource(R.string.life_check_vacation_until, it) },
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CALENDAR,
        )
        MelreDorNote(
            body = "Your checks are paused while you are away. Nominees are not alerted during this time.",
            tone = MelreDorTone.Blue,
        )
        MelreDorButton(
            label = stringResource(R.string.life_check_cancel_vacation),
            onClick = { runLifeCheck(scope) { viewModel.cancelVacation() } },
            variant = MelreDorButtonVariant.Danger,
        )
    } else {
        // Inputs are reset whenever the screen content changes.
        val label = remember(content) { mutableStateOf("") }
        val days = remember(content) { mutableStateOf("") }
        MelreDorNote(
            body = "For trips with poor connectivity. Widens the life-check window " +
                "without dropping protection, then reverts automatically when you are back.",
            tone = MelreDorTone.Blue,
        )
        MelreDorBlockCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            ) {
                MelreDorField(
                    label = stringResource(R.string.life_check_vacation_label),
                    value = label.value,
                    onValueChange = { label.value = it },
                )
                MelreDorField(
                    label = stringResource(R.string.life_check_vacation_days),
                    value = days.value,
                    onValueChange = { days.value = it.filter(Char::isDigit) },
                )
            }
        }
        // Read during composition to drive enabled. An empty field, or digits past Int range such
        // as "99999999999", parse to null, which counts as 0.
        val requestedDays = days.value.toIntOrNull()
        MelreDorButton(
            label = stringResource(R.string.life_check_start_vacation),
            onClick = {
                days.value.toIntOrNull()?.let { requested ->
                    runLifeCheck(scope) {
                        viewModel.startVacation(
                            VacationRequest(
                                userId = "",
                                label = label.value.takeIf { it.isNotBlank() },
                                days = requested,
                            ),
                        )
                    }
                }
            },
            enabled = (requestedDays ?: 0) > 0,
        )
    }
}
