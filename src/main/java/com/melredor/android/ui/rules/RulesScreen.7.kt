package com.melredor.android.ui.rules

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.rules.ActionType
import com.melredor.android.feature.rules.ExecutionLogResponse
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable private fun HistoryTabContent(repo: RulesRepository) {
    var result by remember { mutableStateOf<ApiResult<List<ExecutionLogResponse>>?>(null) }
    // Bumping this restarts the LaunchedEffect, which cancels any load still running.
    var reload by remember { mutableIntStateOf(0) }
    // Reloads the history each time the reload counter changes.
    LaunchedEffect(reload) {
        // Clearing first brings back the skeleton on every refresh or retry, not only on the first
        // load.
        result = null
        withContext(Dispatchers.IO) { result = loadHistory(repo) }
    }
    MelreDorBlockColumn {
        MelreDorButton(
            label = stringResource(R.string.rules_refresh),
            onClick = { reload++ },
            variant = MelreDorButtonVariant.Secondary,
        )
        when (val r = result) {
            null -> MelreDorSkeletonList(rows = 3)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.rules_history_load_error_title),
                message = r.message,
                tone = MelreDorTone.Red,
                leadingIcon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { reload++ },
            )
            is ApiResult.Success -> {
                val logs = r.value
                if (logs.isEmpty()) {
                    MelreDorNote(body = stringResource(R.string.rules_history_none_body),
                        title = stringResource(R.string.rules_history_none_title))
                } else {
                    // map is inline, so stringResource can be called inside the lambda.
                    val entries = logs.map { log ->
                        val time = log.executedAt?.takeIf { it.isNotBlank() }
                            ?: stringResource(R.string.rules_history_run, log.executionId)
                        val title = humanise(log.status.name)
                        // A null or blank actionsDispatched leaves out the "did" part.
                        val did = log.actionsDispatched?.takeIf { it.isNotBlank() }
                            ?.let { historyDid(humanise(it).lowercase()) }
                        val wentWrong = log.errorMessage?.takeIf { it.isNotBlank() }
                            ?.let { historyWentWrong(it) }
                        // Retries are mentioned only when the count is positive.
                        val retries = log.retryCount.takeIf { it > 0 }?.let { historyRetries(it) }
                        // Parts that are null are dropped before joining, so a log with only a
                        // status shows just its humanised status, and one with a status and two
                        // retries shows both, separated by " · ".
                        val body = listOfNotNull(title, did, wentWrong, retries).joinToString(" · ")
                        // Tone follows only errorMessage, not status: a null or blank error is
                        // green whatever the status says.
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
    val trigger = humanise(rule.triggerEvent.toString()).lowercase()
    // An action JSON with no matching `"type":"` text gives the "act" fallback here.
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
