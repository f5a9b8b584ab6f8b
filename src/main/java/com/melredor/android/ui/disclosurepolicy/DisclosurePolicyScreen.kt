/*
 * Shows and edits the owner's disclosure policy, which sets how many nominee approvals and how
 * many cooling-off days a release needs. A view model is built from three lambdas: one reads the
 * policy from the repository, one writes it back, and one pushes each new state into this screen's
 * Compose state. Loading starts once on entry and on retry, and saving happens on the button tap,
 * all on the IO dispatcher. The scaffold maps the current state to loading, offline, error or
 * content, and only the content state draws the policy blocks below.
 */
package com.melredor.android.ui.disclosurepolicy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.disclosurepolicy.DisclosurePolicyContent
import com.melredor.android.feature.disclosurepolicy.DisclosurePolicyRepository
import com.melredor.android.feature.disclosurepolicy.DisclosurePolicyState
import com.melredor.android.feature.disclosurepolicy.DisclosurePolicyViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun DisclosurePolicyScreen(repository: DisclosurePolicyRepository) {
    // Starts as Loading. The view model's third lambda replaces this value, and each new value
    // causes recomposition.
    var state by remember { mutableStateOf<DisclosurePolicyState>(DisclosurePolicyState.Loading) }
    val scope = rememberCoroutineScope()
    // remember has no keys, so the view model and its lambdas are built once for as long as this
    // composable stays in composition. The lambdas capture the repository passed on that first
    // composition.
    val viewModel = remember {
        DisclosurePolicyViewModel(
            { repository.get() },
            { repository.update(it) },
            { state = it },
        )
    }
    // The Unit key makes this run once on entering composition, and it is cancelled if the screen
    // leaves. The first load runs on the IO dispatcher, not the main thread.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // Runs the block on the IO dispatcher within the screen's scope.
    fun run(block: () -> Unit): Job = scope.launch { withContext(Dispatchers.IO) { block() } }

    // Reading the delegated var into a local val lets the when branches smart-cast it. content is
    // null for every state that is not DisclosurePolicyContent.
    val current = state
    val content = current as? DisclosurePolicyContent
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.disclosure_policy_eyebrow),
        title = stringResource(R.string.section_disclosure_policy),
        state = when {
            // The order of the branches matters: an offline Error is matched before the general
            // Error branch, so it shows the offline layout and not the error layout.
            current is DisclosurePolicyState.Loading -> MelreDorScreenState.Loading
            current is DisclosurePolicyState.Error && current.offline ->
                MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.disclosure_policy_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            // This branch covers an Error whose offline flag is false. The view model's message
            // and traceId are passed through unchanged.
            current is DisclosurePolicyState.Error -> {
                MelreDorScreenState.Error(
                    title = stringResource(R.string.disclosure_policy_error_title),
                    body = current.message,
                    retryLabel = stringResource(R.string.action_retry),
                    traceId = current.traceId,
                )
            }
            else -> MelreDorScreenState.Content
        },
        onRetry = { run { viewModel.load() } },
    ) {
        // The scaffold still calls this block when it shows loading or error states. Without
        // content there is nothing to draw, so it returns early.
        if (content == null) return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            MelreDorNote(
                title = stringResource(R.string.disclosure_policy_note_title),
                body = stringResource(R.string.disclosure_policy_note_body),
                tone = MelreDorTone.Blue,
            )
            MelreDorNote(
                body = "While you are able to, one tap on your phone cancels " +
                    "any release in progress, no questions asked.",
                tone = MelreDorTone.Green,
                title = "You can always stop it yourself",
            )
            // Each warning banner below depends on its own flag, so several can show at once.
            if (!content.configured) {
                MelreDorBanner(
                    title = stringResource(R.string.disclosure_policy_unset_title),
                    body = stringResource(R.string.disclosure_policy_unset_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }
            // This warning and the one below it share the orange tone and differ only in their
            // flag, text and icon.
            if (content.singleApproverOpensEstate) {
                MelreDorBanner(
                    title = stringResource(R.string.disclosure_policy_single_title),
                    body = stringResource(R.string.disclosure_policy_single_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }
            if (content.noCoolingOff) {
                MelreDorBanner(
                    title = stringResource(R.string.disclosure_policy_nocooling_title),
                    body = stringResource(R.string.disclosure_policy_nocooling_body),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.CLOCK,
                )
            }
            // Only this warning uses the red tone. Its body is formatted with the threshold first
            // and then the nominee count.
            if (content.unreachableThreshold) {
                MelreDorBanner(
                    title = stringResource(R.string.disclosure_policy_unreachable_title),
                    body = stringResource(
                        R.string.disclosure_policy_unreachable_body,
                        content.approvalThreshold,
                        content.totalNominees,
                    ),
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }

            // For the threshold row, the denominator is the larger of the nominee count and the
            // threshold. With threshold 2 and 3 nominees it reads "2 of 3"; with threshold 5 and 3
            // nominees it reads "5 of 5".
            MelreDorKeyValueCard(
                rows = listOf(
                    "Approval threshold" to "${content.approvalThreshold} of " +
                        "${maxOf(content.totalNominees, content.approvalThreshold)}",
                    "Cooling-off period" to if (content.coolingOffDays == 1) {
                        "1 day"
                    } else {
                        "${content.coolingOffDays} days"
                    },
                    "Verified event required" to "Yes",
                    "Owner stop window" to "Always",
                ),
                title = "Current policy",
                columns = 1,
            )

            MelreDorBlockCard {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Non-digit characters are dropped before parsing. "1a2" becomes 12, while an
                    // empty field or a digit string too large for Int becomes 0. The field is
                    // disabled while a save or load is in progress.
                    MelreDorField(
                        label = stringResource(R.string.disclosure_policy_threshold_label),
                        value = content.approvalThreshold.toString(),
                        onValueChange = { entered ->
                            viewModel.onThresholdChange(
                                entered.filter { it.isDigit() }.toIntOrNull() ?: 0,
                            )
                        },
                        helper = stringResource(
                            R.string.disclosure_policy_threshold_helper,
                            content.totalNominees,
                            content.suggestedApprovalThreshold,
                        ),
                        enabled = !content.working,
                        leadingIcon = MelreDorIcon.USERS,
                    )
                    // This uses the same digit filtering and fallback to 0 as the threshold field,
                    // passed to the cooling-off handler.
                    MelreDorField(
                        label = stringResource(R.string.disclosure_policy_cooling_label),
                        value = content.coolingOffDays.toString(),
                        onValueChange = { entered ->
                            viewModel.onCoolingOffChange(
                                entered.filter { it.isDigit() }.toIntOrNull() ?: 0,
                            )
                        },
                        helper = stringResource(R.string.disclosure_policy_cooling_helper),
                        enabled = !content.working,
                        leadingIcon = MelreDorIcon.CLOCK,
                    )
                }
            }

            MelreDorNote(
                body = "During cooling-off you can stop a release from any " +
                    "trusted device. Every attempt is logged and every nominee " +
                    "is notified.",
                tone = MelreDorTone.Blue,
                title = "Owner override always applies",
            )
            // This red banner appears only when the content state carries a message.
            content.message?.let { message ->
                MelreDorBanner(
                    title = message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            // Save runs on the IO dispatcher through run. While content.working is set, the button
            // is disabled and shows its loading form, which blocks repeat taps.
            MelreDorButton(
                label = stringResource(R.string.disclosure_policy_save),
                onClick = { run { viewModel.save() } },
                enabled = !content.working,
                loading = content.working,
            )
        }
    }
}
