package com.melredor.android.ui.rules

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.rules.RuleStatus
import com.melredor.android.ui.design.MelreDorTone

/**
 * Turns a `SCREAMING_SNAKE` code (e.g. `WIFI_CONNECTED`, `DO_NOT_DISTURB`)
 * into a short readable phrase ("Wifi connected", "Do not disturb").
 */
fun humanise(code: String): String =
    code.replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }

/** History line for an action the rule performed. */
@Composable
private fun historyDid(action: String): String =
    stringResource(R.string.rules_history_did, action)

/** History line for a failed run, with its error message. */
@Composable
private fun historyWentWrong(message: String): String =
    stringResource(R.string.rules_history_went_wrong, message)

/** History line giving the number of retries. */
@Composable
private fun historyRetries(count: Int): String =
    stringResource(R.string.rules_history_retries, count)

/** The user-facing label for a [RuleStatus]. */
@androidx.annotation.StringRes
private fun RuleStatus.label(): Int =
    when (this) {
        // This `when` has no `else`, so adding a status fails to compile until it is given a
        // label.
        RuleStatus.ACTIVE -> R.string.rules_status_active
        RuleStatus.PENDING_ACTIVATION -> R.string.rules_status_starting
        RuleStatus.PENDING_DEACTIVATION -> R.string.rules_status_ending
        RuleStatus.DRAFT -> R.string.rules_status_draft
        // Inactive, suspended and disabled rules all show the same "paused" label, so the user
        // cannot tell these three states apart from the label alone.
        RuleStatus.INACTIVE, RuleStatus.SUSPENDED, RuleStatus.DISABLED -> R.string.rules_status_paused
    }

/** The chip tone for a [RuleStatus]. */
private fun RuleStatus.tone(): MelreDorTone =
    when (this) {
        RuleStatus.ACTIVE -> MelreDorTone.Green
        // Both transitional states share orange. Any other status, including draft and any status
        // added later, falls through to gray without a compile error.
        RuleStatus.PENDING_ACTIVATION, RuleStatus.PENDING_DEACTIVATION -> MelreDorTone.Orange
        else -> MelreDorTone.Gray
    }
