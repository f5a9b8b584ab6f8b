/*
 * Builds the screen where the owner picks nominees as share holders, sets a threshold and splits
 * the vault key into shares through the view model. Nominees load once on IO into a nullable
 * result whose state drives the scaffold between loading, error, empty and content. The selection
 * list, threshold, working flag, status text and split result are remembered state that the child
 * blocks read and write. Every split, whether started from the threshold block or from a confirm
 * dialog, goes through runSplit with a different view-model action. A non-null result opens the
 * codes section, and its reveal and hand-over state reset whenever the result changes.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.melredor.android.feature.kms.ShareRecipient
import com.melredor.android.feature.kms.ShareSplitResult
import com.melredor.android.feature.nominees.NomineeResponse
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorBanner
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.kms.KmsShareCopy
import com.melredor.android.feature.kms.KmsShareViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the value at call time, so a split started later uses whatever threshold the stepper holds
 * then.
 */
private fun sharesThreshold(state: MutableState<Int>): Int = state.value

/** Runs the split action on the key for the selected nominees at the current threshold. */
internal suspend fun runSplitOutcome(
    action: (ByteArray, List<ShareRecipient>, Int) -> Result<ShareSplitResult>,
    key: ByteArray,
    selected: SnapshotStateList<NomineeResponse>,
    thresholdState: MutableState<Int>,
): Result<ShareSplitResult> = action(key, recipients(selected), sharesThreshold(thresholdState))

/**
 * KMS-share screen. It lets the owner pick their nominees, choose a threshold, and — with the
 * vault open — split the DEK into one share per nominee, handed out one at a time behind a
 * reveal prompt.
 *
 * Re-issuing codes for the current key and excluding a nominee both go through an explicit
 * confirmation dialog.
 */
@Composable
fun KmsSharesScreen(viewModel: KmsShareViewModel) {
    // Coroutines launched here are cancelled when the screen leaves composition, so a split or
    // reload that is still running is dropped.
    val scope = rememberCoroutineScope()
    // A null key means the vault is locked: KmsDekBlock shows the locked banner and runSplit stops
    // with the locked status.
    val dek = rememberVaultDek()

    // Null means not loaded yet and maps to the Loading state; the value is otherwise a Success or
    // a Failure from the view model.
    var nominees by remember { mutableStateOf<ApiResult<List<NomineeResponse>>?>(null) }
    // Entries are matched by publicId when toggled, not by object identity.
    val selected = remember { mutableStateListOf<NomineeResponse>() }
    // Starts at 2, which matches the floor that ThresholdCard enforces on its decrease button.
    val threshold = remember { mutableStateOf(2) }
    // True while a split runs; it disables the holder toggles.
    val working = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    val result = remember { mutableStateOf<ShareSplitResult?>(null) }
    val confirmReissue = remember { mutableStateOf(false) }
    // Holds the (publicId, name) of the nominee awaiting exclusion; a non-null value opens the
    // exclude dialog.
    val confirmExclude = remember { mutableStateOf<Pair<String, String>?>(null) }

    // Reset the reveal state whenever a fresh split lands, so a new batch always starts hidden.
    val revealed = remember(result.value) { mutableStateOf(false) }
    val handedOver = remember(result.value) { mutableStateOf(setOf<Int>()) }

    val context = LocalContext.current
    // stringResource is composable, so texts needed inside callbacks or coroutines are resolved
    // here during composition.
    val revealTitle = stringResource(R.string.kms_reveal_prompt_title)
    val revealSubtitle = stringResource(R.string.kms_reveal_prompt_subtitle)

    // Keyed on Unit, so the nominee list loads once when the screen enters composition. Later
    // reloads come only from retry.
    LaunchedEffect(Unit) {
        nominees = withContext(Dispatchers.IO) { viewModel.loadNominees() }
    }

    // These are resolved up front because runSplit is not composable and runs its formatting
    // inside a coroutine.
    val lockedStatus = stringResource(R.string.kms_locked_status)
    val splitSuccessTemplate = stringResource(R.string.kms_split_success)
    val splitFailedStatus = stringResource(R.string.kms_split_failed)
    // Only a successful load populates `people`.
    val people = (nominees as? ApiResult.Success)?.value ?: emptyList()

    // The flag is cleared before runSplit starts, so the dialog closes at once and a second
    // confirm cannot start a second split.
    if (confirmReissue.value) {
        ConfirmDialog(
            title = stringResource(R.string.kms_reissue_confirm_title),
            body = "Re-issuing makes fresh codes for the SAME vault key. Codes you have already " +
                "handed out still work. There is no way to stop an issued code from working " +
                "without replacing the vault key itself.",
            confirmLabel = "Re-issue codes for the current key",
            onDismiss = { confirmReissue.value = false },
            onConfirm = {
                confirmReissue.value = false
                runSplit(
                    dek, scope, lockedStatus, { status.value = it }, { working.value = it }, selected,
                    threshold.value, splitSuccessTemplate, { result.value = it }, splitFailedStatus,
                ) { key, recipients, t ->
                    viewModel.reissueCodes(key, recipients, t)
                }
            },
        )
    }

    // The pair is destructured into the id that is sent to reissueExcluding and the name that is
    // shown in the dialog.
    confirmExclude.value?.let { (nomineeId, nomineeName) ->
        ConfirmDialog(
            title = stringResource(R.string.kms_exclude_confirm_title, nomineeName),
            body = KmsShareCopy.excludeWarning(nomineeName),
            confirmLabel = KmsShareCopy.excludeButton(nomineeName),
            onDismiss = { confirmExclude.value = null },
            onConfirm = {
                confirmExclude.value = null
                runSplit(
                    dek, scope, lockedStatus, { status.value = it }, { working.value = it }, selected,
                    threshold.value, splitSuccessTemplate, { result.value = it }, splitFailedStatus,
                ) { key, recipients, t ->
                    viewModel.reissueExcluding(key, recipients, t, nomineeId)
                }
            },
        )
    }

    // The order of the when branches matters: null is checked before Failure, and emptiness only
    // after both, so a failed load shows the error and not the empty state. Retry reloads the
    // nominees in the same scope.
    MelreDorScreenScaffold(
        title = stringResource(R.string.kms_title),
        eyebrow = stringResource(R.string.kms_eyebrow),
        state = when {
            nominees == null -> MelreDorScreenState.Loading
            // A delegated var cannot be smart-cast, so the message is read through an explicit
            // cast.
            nominees is ApiResult.Failure -> MelreDorScreenState.Error(
                title = stringResource(R.string.kms_error_title),
                body = stringResource(R.string.kms_error_body, (nominees as ApiResult.Failure).message),
                retryLabel = stringResource(R.string.action_try_again),
            )
            // Reached only after a successful load that returned no nominees, because people is
            // empty for any other outcome.
            people.isEmpty() -> MelreDorScreenState.Empty(
                title = stringResource(R.string.kms_empty_title),
                body = stringResource(R.string.kms_empty_body),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = {
            scope.launch { nominees = withContext(Dispatchers.IO) { viewModel.loadNominees() } }
        },
    ) {
        MelreDorBlockColumn {
            KmsDekBlock(dek)
        }

        MelreDorSectionTitle(title = stringResource(R.string.kms_holders_heading))
        MelreDorBlockColumn {
            // Every toggle sends 2 back through this callback, so a threshold chosen for a larger
            // group cannot outlive a smaller selection.
            KmsHoldersBlock(people, selected, working.value) { threshold.value = it }
        }

        MelreDorSectionTitle(title = stringResource(R.string.kms_threshold_heading))
        MelreDorBlockColumn {
            // Content is called with the ThresholdColumnContent instance as its receiver, and that
            // instance is given the same state holders and resolved strings as the dialogs.
            with(
                ThresholdColumnContent(
                    selected, dek, threshold, working, viewModel, scope, lockedStatus,
                    status, splitSuccessTemplate, result, splitFailedStatus,
                ),
            ) { Content() }
        }

        // The codes section appears only once a split has succeeded, because only the success
        // branch of runSplit sets result.
        result.value?.let { split ->
            MelreDorSectionTitle(title = stringResource(R.string.kms_codes_heading))
            MelreDorBlockColumn {
                RevealContent(
                    split, revealed,
                    context,
                    revealTitle = revealTitle,
                    revealSubtitle = revealSubtitle,
                    status = status,
                    handedOver = handedOver,
                    selected = selected,
                    working = working,
                    confirmExclude = confirmExclude,
                    confirmReissueAll = confirmReissue,
                )
            }
        }
    }
}

/** Whether the vault key is open on this device; splitting needs it. */
@Composable
private fun KmsDekBlock(dek: ByteArray?) {
    // A null key shows the orange locked banner; a present key shows a blue note instead.
    if (dek == null) {
        MelreDorBanner(
            title = stringResource(R.string.kms_locked_status),
            body = stringResource(R.string.vault_unlock_title),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.LOCK,
        )
    } else {
        MelreDorNote(stringResource(R.string.kms_empty_body), tone = MelreDorTone.Blue)
    }
}

/**
 * The nominees who can hold a code. Each change of the selection starts the threshold again from
 * 2, the smallest quorum, so it never exceeds the holder count.
 */
@Composable
private fun KmsHoldersBlock(
    people: List<NomineeResponse>,
    selected: SnapshotStateList<NomineeResponse>,
    working: Boolean,
    onThreshold: (Int) -> Unit,
) {
    // Each nominee counts as checked if any selected entry shares its publicId, so a re-fetched
    // object with the same id still matches. Unchecking removes every entry with that id.
    MelreDorToggleCard(
        entries = people.map { person ->
            MelreDorToggleEntry(
                title = person.name,
                subtitle = person.relationship,
                checked = selected.any { it.publicId == person.publicId },
                enabled = !working,
                onCheckedChange = { on ->
                    if (on) selected.add(person) else selected.removeAll { it.publicId == person.publicId }
                    onThreshold(2)
                },
            )
        },
    )
}

/**
 * Keeps the selection order and carries only the publicId and name of each nominee.
 */
private fun recipients(selected: List<NomineeResponse>): List<ShareRecipient> =
    selected.map { ShareRecipient(publicId = it.publicId, name = it.name) }

/**
 * Checks for the key, marks work as started, runs the action on Default and then reports back
 * through the callbacks. For example, a result with total 3 and threshold 2 formats the success
 * template with 3 and then 2.
 */
internal fun runSplit(
    dek: ByteArray?,
    scope: CoroutineScope,
    lockedStatus: String,
    onStatus: (String?) -> Unit,
    onWorking: (Boolean) -> Unit,
    selected: List<NomineeResponse>,
    threshold: Int,
    splitSuccessTemplate: String,
    onResult: (ShareSplitResult) -> Unit,
    splitFailedStatus: String,
    action: (ByteArray, List<ShareRecipient>, Int) -> Result<ShareSplitResult>,
) {
    // Returns before onWorking, so a locked vault never leaves the screen in the working state.
    if (dek == null) {
        onStatus(lockedStatus)
        return
    }
    onWorking(true)
    // Clears any earlier success or error text so that it does not appear beside the new run.
    onStatus(null)
    scope.launch {
        // The action is CPU work on key bytes, so it runs on Default rather than on the main
        // thread.
        val outcome = withContext(Dispatchers.Default) {
            action(dek, recipients(selected), threshold)
        }
        // On failure the exception message is shown if there is one, and the resolved fallback
        // text otherwise.
        outcome.fold(
            onSuccess = {
                onResult(it)
                onStatus(String.format(splitSuccessTemplate, it.total, it.threshold))
            },
            onFailure = { onStatus(it.message ?: splitFailedStatus) },
        )
        // Runs after either branch of fold, so the toggles are enabled again whatever the outcome.
        onWorking(false)
    }
}

/** Threshold stepper over the selected-nominee count. */
@Composable
internal fun ThresholdCard(
    threshold: Int,
    holders: Int,
    onDecrease: () -> Unit,
    onIncrease: () -> Unit,
) {
    // The bounds live only in the enabled flags. With 3 holders, the minus button is off at 2 and
    // the plus button is off at 3. With fewer than 3 holders, both buttons are off at 2.
    MelreDorBlockCard {
        Row(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            StepperButton(
                MelreDorIcon.MINUS, stringResource(R.string.cd_threshold_decrease),
                enabled = threshold > 2, onClick = onDecrease,
            )
            Text(
                text = stringResource(R.string.kms_threshold_value, threshold, holders),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
                color = MelreDorPalette.ink,
                textAlign = TextAlign.Center,
            )
            StepperButton(
                MelreDorIcon.PLUS, stringResource(R.string.cd_threshold_increase),
                enabled = threshold < holders, onClick = onIncrease,
            )
        }
    }
}

/**
 * Draws a square of minimum touch-target size whose clip and border share one shape; when
 * disabled, taps are ignored and the icon is tinted faint instead of teal.
 */
@Composable
private fun StepperButton(icon: MelreDorIcon, contentDescription: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .size(MelreDorSize.minTouchTarget)
            .clip(MelreDorRadius.control)
            .border(1.dp, MelreDorPalette.fieldBorder, MelreDorRadius.control)
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        MelreDorIconView(
            icon, contentDescription, tint = if (enabled) MelreDorPalette.brandTeal else MelreDorPalette.faintText,
            size = 20.dp,
            strokeWidth = 2f,
        )
    }
}

/**
 * Outside taps, back presses and the cancel button all call onDismiss, and only the confirm button
 * calls onConfirm.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    body: String,
    confirmLabel: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) } },
        title = { Text(title) },
        text = { Text(body) },
    )
}
