/*
 * Lets the user pick a trigger event, run a rule simulation for it through the repository, and see
 * the outcome. The chip row sets the selected trigger index, and the run button reads it when it
 * starts a coroutine that calls simulate. The result and running state are shared between the
 * button and the result area. The result is cleared at the start of each run, so the panel below
 * only shows the latest completed run.
 */
package com.melredor.android.ui.rules

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.rules.SimulateRuleResponse
import com.melredor.android.feature.rules.TriggerEvent
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpacing
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.launch

@Composable
private fun RehearsalTabContent(repo: RulesRepository) {
    // The scope is tied to this composable, so a simulation still running when the tab leaves
    // composition is cancelled.
    val scope = rememberCoroutineScope()
    // Wrapped in remember so the list of triggers is built once and the chip indices stay stable
    // across recompositions.
    val triggers = remember { TriggerEvent.values().toList() }
    // Starts on DEATH_VERIFIED. coerceAtLeast keeps the index at 0 or above, so indexing triggers
    // stays in range.
    var triggerIdx by remember { mutableIntStateOf(triggers.indexOf(TriggerEvent.DEATH_VERIFIED).coerceAtLeast(0)) }
    // A null value means no run has finished yet, and nothing is drawn below the button.
    var result by remember { mutableStateOf<ApiResult<SimulateRuleResponse>?>(null) }
    var running by remember { mutableStateOf(false) }

    MelreDorBlockColumn {
        Spacer(modifier = Modifier.height(MelreDorSpacing.size12))
    }
    MelreDorFilterChipRow(
        options = triggers.map { humanise(it.name) },
        selectedIndex = triggerIdx,
        onSelected = { triggerIdx = it },
    )

    MelreDorBlockColumn {
        MelreDorButton(
            text = stringResource(R.string.rules_rehearsal_run),
            onClick = {
                running = true
                result = null
                scope.launch {
                    // Reads the trigger selected at launch time. The button is disabled while
                    // running, so only one simulation is active at a time.
                    result = repo.simulate(triggers[triggerIdx])
                    running = false
                }
            },
            enabled = !running,
            isLoading = running,
        )

        when (val r = result) {
            is ApiResult.Success -> {
                val res = r.value
                val headline = stringResource(R.string.rules_rehearsal_matched, res.rulesMatched)
                // An empty list uses the "nothing" text. Otherwise action names are joined with ",
                // " and underscores become spaces, so A_B and C give "A B, C".
                val actions  = if (res.actionsWouldFire.isEmpty())
                    stringResource(R.string.rules_rehearsal_nothing)
                else
                    stringResource(R.string.rules_rehearsal_would, res.actionsWouldFire.joinToString(", ") { it.name.replace("_", " ") })

                MelreDorNote(
                    body = actions,
                    label = headline,
                    tone = if (res.actionsWouldFire.isEmpty()) MelreDorTone.Orange else MelreDorTone.Green,
                )
                // Warn when the simulation was not run as a dry run.
                if (!res.dryRun) {
                    MelreDorBanner(
                        title = stringResource(R.string.rules_rehearsal_not_dry_title),
                        subtitle = stringResource(R.string.rules_rehearsal_not_dry_subtitle),
                        tone = MelreDorTone.Red,
                        leadingIcon = MelreDorIcon.ALERT,
                    )
                }
            }
            is ApiResult.Failure -> {
                // The failure message is put into the error body text.
                MelreDorBanner(
                    title = stringResource(R.string.rules_rehearsal_error_title),
                    subtitle = stringResource(R.string.rules_rehearsal_error_body, r.message),
                    tone = MelreDorTone.Red,
                    leadingIcon = MelreDorIcon.ALERT,
                )
            }
            else -> Unit
        }
    }
}
