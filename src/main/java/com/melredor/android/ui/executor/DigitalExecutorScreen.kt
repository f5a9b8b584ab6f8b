/*
 * Renders the digital executor screen: who will act on the user's online accounts and what is
 * planned for each one. DigitalExecutorScreen builds a DigitalExecutorViewModel whose loaders read
 * the executor config, type definitions and digital succession plan, decrypting values with the
 * vault key. The view model's last callback writes each result into local Compose state. That
 * state picks the scaffold's loading, offline, error or content mode. In content mode the executor
 * block, the accounts block and a trust note are drawn from it, while the private helpers below
 * turn each account row's action code and blockers into one list row's text, icon and color.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.executor.DigitalAccountRow
import com.melredor.android.feature.executor.DigitalExecutorContent
import com.melredor.android.feature.executor.DigitalExecutorState
import com.melredor.android.feature.executor.DigitalExecutorViewModel
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.legacy.decryptOrLockedOrNull
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * These are the action codes compared against DigitalAccountRow.action. Label, icon and tone each
 * map the same four codes and treat any other value, including null, as undecided.
 */
private const val ACTION_MEMORIALIZE = "MEMORIALIZE"
private const val ACTION_CLOSE = "CLOSE"
private const val ACTION_DOWNLOAD_THEN_CLOSE = "DOWNLOAD_THEN_CLOSE"
private const val ACTION_TRANSFER = "TRANSFER"

/**
 * The first load, a retry from the scaffold and a retry from the plan banner all call the same
 * viewModel.load() on Dispatchers.IO. Each result replaces the whole state rather than merging
 * into it.
 */
@Composable
fun DigitalExecutorScreen(
    executorRepository: ExecutorRepository,
    legacyObjectRepository: LegacyObjectRepository,
    onNameExecutor: () -> Unit,
    onRecordAccounts: () -> Unit,
) {
    // The vault key feeds decryption and also keys both the view model and the load effect, so a
    // new key value yields a fresh view model and a reload.
    val vaultDek = rememberVaultDek()
    // Starts as Loading, so the scaffold shows its loading mode until the view model's first state
    // update arrives.
    var state by remember { mutableStateOf<DigitalExecutorState>(DigitalExecutorState.Loading) }
    val scope = rememberCoroutineScope()
    // remember keyed on vaultDek keeps one view model across recompositions, and the decrypt
    // lambda captures the key current when that instance was built. A null decrypt result reaches
    // the view model as an empty string through orEmpty.
    val viewModel = remember(vaultDek) {
        DigitalExecutorViewModel(
            { executorRepository.getConfig() },
            { legacyObjectRepository.typeDefinitions() },
            { legacyObjectRepository.digitalSuccessionPlan() },
            { cipher, category -> decryptOrLockedOrNull(cipher, vaultDek, category).orEmpty() },
            { state = it },
        )
    }
    // The load does blocking work, so it runs off the main thread.
    LaunchedEffect(vaultDek) { withContext(Dispatchers.IO) { viewModel.load() } }

    // The state is cast once here so the content lambda can use the loaded fields without checking
    // the state type again.
    val loadedState = state as? DigitalExecutorContent
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.digital_executor_eyebrow),
        title = stringResource(R.string.section_digital_executor),
        subtitle = "Who carries out your online wishes, and what each account is for.",
        state = when (val s = state) {
            is DigitalExecutorState.Loading -> MelreDorScreenState.Loading
            is DigitalExecutorState.Error ->
                if (s.offline) {
                    // Offline and other errors both offer retry through onRetry, which reruns the
                    // same load off the main thread.
                    MelreDorScreenState.Offline(
                        title = stringResource(R.string.state_offline_title),
                        body = stringResource(R.string.digital_executor_offline_body),
                        retryLabel = stringResource(R.string.action_retry),
                    )
                } else {
                    // Non-offline errors show the message carried by the state as the body, so the
                    // wording comes from whatever produced the error.
                    MelreDorScreenState.Error(
                        title = stringResource(R.string.digital_executor_error_title),
                        body = s.message,
                        retryLabel = stringResource(R.string.action_retry),
                    )
                }
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
        // Every block below reads from the loaded content; without it there's nothing to render.
    ) {
        val content = loadedState ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
        // WHO BLOCK
        val executor = content.executor
        // With an executor named, the card always has name and role rows and adds email and status
        // only when they are non-null, so it holds two to four rows.
        if (executor != null) {
            MelreDorKeyValueCard(
                title = stringResource(R.string.digital_executor_who_title),
                rows = buildList {
                    add(stringResource(R.string.executor_key_name) to executor.executorName)
                    add(stringResource(R.string.digital_executor_role_label) to stringResource(R.string.digital_executor_role))
                    executor.executorEmail?.let { add(stringResource(R.string.executor_key_email) to it) }
                    executor.status?.let { add(stringResource(R.string.executor_key_status) to it) }
                },
                columns = 1,
            )
        } else {
            // With no executor, a warning banner and a button that hands off to onNameExecutor
            // take the card's place. This screen does not create the executor itself.
            MelreDorBanner(
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.GAVEL,
                title = stringResource(R.string.digital_executor_none_title),
                body = stringResource(R.string.digital_executor_none_body),
            )
            MelreDorButton(stringResource(R.string.digital_executor_name_action), onClick = onNameExecutor)
        }
        }

        // ACCOUNTS BLOCK
        MelreDorSectionTitle(stringResource(R.string.digital_executor_accounts_title))
        MelreDorBlockColumn {
        // The branches are exclusive and checked in order: an unavailable plan wins even when
        // accounts exist, then an empty list, then the account rows.
        when {
            content.planUnavailable -> MelreDorBanner(
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                title = stringResource(R.string.digital_executor_plan_unavailable_title),
                body = stringResource(R.string.digital_executor_plan_unavailable_body),
                actionLabel = stringResource(R.string.action_retry),
                onAction = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
            )
            // When the plan is available but has no accounts, the screen offers the record action
            // through onRecordAccounts instead of a card.
            content.accounts.isEmpty() -> {
                MelreDorNote(
                    title = stringResource(R.string.digital_executor_empty_title),
                    body = stringResource(R.string.digital_executor_empty_body),
                    tone = MelreDorTone.Gray,
                )
                MelreDorButton(
                    stringResource(R.string.digital_executor_record_action),
                    variant = MelreDorButtonVariant.Secondary,
                    onClick = onRecordAccounts,
                )
            }
            else -> {
                // The banner appears only for a positive count, which is passed as the format
                // argument; with zero blocked accounts only the rows show.
                if (content.blockedCount > 0) {
                    MelreDorBanner(
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                        title = stringResource(R.string.digital_executor_blocked_title),
                        body = stringResource(R.string.digital_executor_blocked_body, content.blockedCount),
                    )
                }
                // Rows keep the order of content.accounts; toRowItem decides each row's look from
                // its action and actionability.
                MelreDorRowsCard(content.accounts.map { it.toRowItem() })
            }
        }

        // TRUST NOTE
        MelreDorNote(
            title = stringResource(R.string.digital_executor_note_title),
            body = stringResource(R.string.digital_executor_note_body),
            tone = MelreDorTone.Red,
        )
        }
    }
}

/**
 * Row shape: icon | two-line title/meta | action status chip.
 * Rows that can't be acted on yet are shown in orange.
 */
@Composable
private fun DigitalAccountRow.toRowItem(): MelreDorRowItem {
    // The chip shares the row tone, so a row that is not yet actionable shows orange in both
    // places whatever its action. An actionable TRANSFER row is blue, and an actionable row with
    // an unknown action is gray.
    val tone = if (isActionable) action.tone() else MelreDorTone.Orange
    return MelreDorRowItem(
        title = title ?: stringResource(R.string.digital_executor_locked_title),
        subtitle = subtitleText(this),
        icon = action.icon(),
        tone = tone,
        chip = action.label(),
        chipTone = tone,
    )
}

@Composable
private fun subtitleText(row: DigitalAccountRow): String {
    // Only the first blocker is shown, and it overrides everything else. Otherwise a TRANSFER row
    // with a recipient names that recipient, an executor label gives the carried-by text, and the
    // ready text is the last fallback. For example, a TRANSFER row with no blockers, a null
    // recipient and executorLabel set shows the carried-by line.
    val blocker = row.blockers.firstOrNull()
    if (blocker != null) return blockerLabel(blocker)
    if (row.action == ACTION_TRANSFER && row.recipientLabel != null)
        return stringResource(R.string.digital_executor_recipient, row.recipientLabel)
    return row.executorLabel?.let { stringResource(R.string.digital_executor_carried_by, it) }
        ?: stringResource(R.string.digital_executor_ready)
}

/**
 * This gives the chip text for an action code; null or unrecognized codes read as undecided rather
 * than failing.
 */
@Composable
private fun String?.label(): String = when (this) {
    ACTION_MEMORIALIZE -> stringResource(R.string.digital_action_memorialize)
    ACTION_CLOSE -> stringResource(R.string.digital_action_close)
    ACTION_DOWNLOAD_THEN_CLOSE -> stringResource(R.string.digital_action_download_close)
    ACTION_TRANSFER -> stringResource(R.string.digital_action_transfer)
    else -> stringResource(R.string.digital_action_undecided)
}

/**
 * The icons follow the same codes, and HELP marks any code outside the four known ones.
 */
private fun String?.icon(): MelreDorIcon = when (this) {
    ACTION_MEMORIALIZE -> MelreDorIcon.HEART
    ACTION_CLOSE -> MelreDorIcon.CLOSE
    ACTION_DOWNLOAD_THEN_CLOSE -> MelreDorIcon.DOWNLOAD
    ACTION_TRANSFER -> MelreDorIcon.SHARE
    else -> MelreDorIcon.HELP
}

/**
 * The tone is used only for actionable rows; toRowItem replaces it with orange when a row is not
 * actionable.
 */
private fun String?.tone(): MelreDorTone = when (this) {
    ACTION_MEMORIALIZE -> MelreDorTone.Purple
    ACTION_CLOSE -> MelreDorTone.Red
    ACTION_DOWNLOAD_THEN_CLOSE -> MelreDorTone.Teal
    ACTION_TRANSFER -> MelreDorTone.Blue
    else -> MelreDorTone.Gray
}

/**
 * Known blocker codes get localized text. Any other code is returned unchanged, so an unlisted
 * code appears as its raw string rather than being dropped.
 */
@Composable
private fun blockerLabel(blocker: String): String = when (blocker) {
    "RECIPIENT_UNRESOLVABLE" -> stringResource(R.string.digital_blocker_recipient_unresolvable)
    "EXECUTOR_UNRESOLVABLE" -> stringResource(R.string.digital_blocker_executor_unresolvable)
    "EXECUTOR_MISSING" -> stringResource(R.string.digital_blocker_executor_missing)
    "REQUIREMENTS_UNRECORDED" -> stringResource(R.string.digital_blocker_requirements)
    "RECIPIENT_MISSING" -> stringResource(R.string.digital_blocker_recipient_missing)
    else -> blocker
}
