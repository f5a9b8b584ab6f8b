/*
 * Shows a beneficiary the keys released to them and lets them unlock those keys with a Release
 * Code. The screen fetches the list on the IO dispatcher and maps the result to a scaffold state:
 * loading, gate closed, offline, failure, empty or content. The screen owns four pieces of state:
 * the loaded list, the Release Code text, the unlocking flag and the unlock results. It hands the
 * last three to child composables as MutableState, so the children write the values and the screen
 * reads them. Each load clears the list and the results before fetching. Result cards render each
 * unlocked item line by line, with sensitive lines masked and seed phrases gated behind a
 * confirmation dialog.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.security.ReleasedSecretPolicy
import com.melredor.android.feature.portal.ReleasedKeyDTO
import com.melredor.android.feature.portal.ReleasedKeyResult
import com.melredor.android.feature.portal.ReleasedKeysRepository
import com.melredor.android.feature.portal.isSuperseded
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import com.melredor.android.ui.icons.MelreDorIcon

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Released keys: a beneficiary's view of the keys released to them.
 *
 * A closed disclosure gate, offline and other failures map to the scaffold states, a 401 calls
 * [onSignOut], and a non-empty list shows the keys with an unlock flow driven by the
 * Release Code.
 */
@Composable
fun ReleasedKeysScreen(
    repository: ReleasedKeysRepository,
    onSignOut: () -> Unit = {},
) {
    // This scope belongs to the composition, so a retry launched through onRetry, or work launched
    // by the column content, is cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // A null value means no result yet, either on first load or after load has cleared it. Keeping
    // the whole ApiResult lets the state mapping below tell gate-closed, offline and other
    // failures apart.
    var keys by remember { mutableStateOf<ApiResult<List<ReleasedKeyDTO>>?>(null) }
    // The three states below are plain MutableState objects rather than delegated vars because
    // child composables receive and write them directly. load never clears releaseCode, so a typed
    // code survives a retry.
    val releaseCode = remember { mutableStateOf("") }
    // Only passed down to the column content; this screen never reads or writes the flag itself.
    val unlocking = remember { mutableStateOf(false) }
    // Written by the unlock flow in the column content and cleared at the start of every load. The
    // results section below appears only while this list is non-empty.
    val results = remember { mutableStateOf<List<ReleasedKeyResult>>(emptyList()) }

    // Clearing both values first puts the scaffold back on Loading and removes stale unlock
    // results from an earlier attempt. On a 401, keys stays null, so the screen keeps showing
    // Loading while onSignOut takes over.
    val load: suspend () -> Unit = {
        keys = null
        results.value = emptyList()
        val result = withContext(Dispatchers.IO) { repository.listReleasedKeys() }
        if (result is ApiResult.Failure && result.statusCode == 401) onSignOut() else keys = result
    }
    // Keyed on Unit, so the initial load runs once per entry into composition and does not rerun
    // on recomposition. Later loads come only from onRetry.
    LaunchedEffect(Unit) { load() }

    // Copies the delegated property into a local val so the Failure and Success checks below can
    // smart-cast it.
    val loaded = keys
    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.released.keys"),
        title = stringResource(R.string.released_keys_title),
        eyebrow = "Released keys",
        subtitle = "Keys shared with you unlock here — enter your Release Code to open them on this device.",
        state =
            when {
                // The branch order matters. A gate-closed failure must be caught before the
                // offline and generic failure branches, or it would show as an ordinary error. The
                // cast in the empty-list branch relies on every Failure having been taken by the
                // branches above it.
                loaded == null -> MelreDorScreenState.Loading
                // A closed disclosure gate shows Denied, which has no retry label, unlike the
                // offline and error states.
                loaded is ApiResult.Failure && loaded.isDisclosureGateClosed() ->
                    MelreDorScreenState.Denied(
                        title = stringResource(R.string.released_keys_gate_title),
                        body = stringResource(R.string.released_keys_not_open_yet),
                    )
                // Offline gets its own copy and retry label instead of the generic failure state
                // built by melreDorFailureState.
                loaded is ApiResult.Failure && loaded.category == ErrorCategory.Offline ->
                    MelreDorScreenState.Offline(
                        title = stringResource(R.string.released_keys_offline_title),
                        body = stringResource(R.string.released_keys_offline),
                        retryLabel = stringResource(R.string.released_keys_retry),
                    )
                // Any remaining failure, other than the 401 already diverted in load, goes through
                // the shared failure mapping.
                loaded is ApiResult.Failure ->
                    melreDorFailureState(
                        loaded,
                        title = stringResource(R.string.released_keys_error_title),
                        retryLabel = stringResource(R.string.released_keys_retry),
                    )
                (loaded as ApiResult.Success).value.isEmpty() ->
                    MelreDorScreenState.Empty(
                        title = stringResource(R.string.released_keys_empty_title),
                        body = stringResource(R.string.released_keys_empty_body),
                        actionLabel = stringResource(R.string.released_keys_retry),
                    )
                else -> MelreDorScreenState.Content
            },
        onRetry = { scope.launch { load() } },
    ) {
        // Guard so nothing renders below unless a non-empty Success is loaded. The safe cast
        // yields an empty list for null or a Failure.
        val all = (loaded as? ApiResult.Success)?.value ?: emptyList()
        if (all.isEmpty()) return@MelreDorScreenScaffold

        // Superseded keys are listed apart and left out of the unlock flow.
        val (superseded, usable) = all.partition { it.isSuperseded() }

        // The column content receives the shared Release Code, unlocking flag, scope and results
        // state, so it can run an unlock and publish its results back to this screen.
        MelreDorBlockColumn {
            // Release Code → unlock.
            ReleasedKeysColumnContent(superseded, usable, releaseCode, unlocking, scope, results)
        }

        // Unlocked items, and keys that could not be decrypted on this device.
        results.value.takeIf { it.isNotEmpty() }?.let { res ->
            MelreDorSectionTitle(stringResource(R.string.section_released_keys))
            // Only the usable keys are passed with the results; superseded keys were split off by
            // the partition above.
            MelreDorBlockColumn {
                ReleasedKeyResultCards(usable, res)
            }
        }
    }
}

/**
 * Release Code entry: the server never sees the code, the keys are decrypted on this device.
 */
@Composable
internal fun ReleasedCodeEntry(releaseCode: MutableState<String>) {
    // Holds no state of its own. Every keystroke writes straight into the screen's releaseCode, so
    // the code the unlock flow reads is always the current text.
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MelreDorIconTile(MelreDorIcon.KEY, MelreDorTone.Green)
            Spacer(Modifier.width(MelreDorSpace.sm))
            // weight(1f) gives the title the rest of the row after the icon tile and spacer.
            Text(
                text = "Unlock with Release Code",
                modifier = Modifier.weight(1f),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
        }
        Spacer(Modifier.height(MelreDorSpace.sm))
        Text(
            "Use the Release Code that was shared with you to open your keys. The server never sees it — the keys are decrypted on this device.",
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(MelreDorSpace.md))
        // singleLine is false and minLines is 3, so a pasted code that spans several lines keeps
        // its line breaks and shows at least three rows.
        OutlinedTextField(
            value = releaseCode.value,
            onValueChange = { releaseCode.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Release Code") },
            singleLine = false,
            minLines = 3,
        )
    }
}

// Category label for an available key, e.g. "BANK_ACCOUNTS" -> "Bank accounts".
internal fun String.availableKeyLabel(): String =
    replace('_', ' ').lowercase(Locale.ROOT).replaceFirstChar { it.titlecase(Locale.ROOT) }

// Superseded keys are named the same way as available ones.
internal fun String.supersededKeyLabel(): String = availableKeyLabel()

/**
 * Renders one unlock result as a card. The header shows the category with optional chips, and the
 * body is chosen by the result's subtype. A null sharePercent hides the share chip, and an origin
 * releaseOriginChip does not know hides the origin chip. For example, origin "death" is
 * upper-cased to "DEATH" and shows "Estate release" in Gold.
 */
@Composable
internal fun ResultCard(
    result: ReleasedKeyResult,
    sharePercent: Int? = null,
    origin: String? = null,
) {
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorIconTile(MelreDorIcon.KEY, MelreDorTone.Green)
                Spacer(Modifier.width(MelreDorSpace.sm))
                Text(
                    text = result.category,
                    modifier = Modifier.weight(1f),
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                // The share chip and origin chip stack vertically at the end of the header row.
                Column(horizontalAlignment = Alignment.End) {
                    sharePercent?.let {
                        MelreDorStatusChip(stringResource(R.string.released_keys_share_percent, it), MelreDorTone.Purple)
                    }
                    // The spacer sits inside the let, so it appears only when an origin chip is
                    // drawn, and a lone share chip has no gap beneath it.
                    releaseOriginChip(origin)?.let { (label, tone) ->
                        Spacer(Modifier.height(MelreDorSpace.xxs))
                        MelreDorStatusChip(label, tone)
                    }
                }
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // The body branches on the result subtype: Unlocked lists its items, Failed shows its
            // reason in red, and Superseded and Unavailable show muted notices.
            when (result) {
                is ReleasedKeyResult.Unlocked -> {
                    MelreDorStatusChip(stringResource(R.string.secured_released_sealed), MelreDorTone.Green)
                    Spacer(Modifier.height(MelreDorSpace.s))
                    // An Unlocked result with no items shows a note instead of an empty card body.
                    if (result.items.isEmpty()) {
                        Text(
                            stringResource(R.string.released_keys_unlocked_empty),
                            color = MelreDorPalette.muted,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    } else {
                        result.items.forEach { raw -> ReleasedItem(raw) }
                    }
                    // A partial decrypt still lists the items that did decrypt. The count of those
                    // that failed is added only when it is above zero; for example, failedItems =
                    // 2 adds one muted line formatted with 2.
                    if (result.failedItems > 0) {
                        Spacer(Modifier.height(MelreDorSpace.s))
                        Text(
                            stringResource(R.string.released_keys_undecryptable, result.failedItems),
                            color = MelreDorPalette.muted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                is ReleasedKeyResult.Failed ->
                    Text(
                        text = result.reason,
                        color = MelreDorTone.Red.text,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                is ReleasedKeyResult.Superseded ->
                    Text(
                        text = stringResource(R.string.released_keys_superseded),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                is ReleasedKeyResult.Unavailable ->
                    Text(
                        text = stringResource(R.string.released_keys_not_released, result.reason),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
            }
        }
    }
}

// Chip label and tone for a release trigger, or null when the origin is unknown.
private fun releaseOriginChip(origin: String?): Pair<String, MelreDorTone>? =
    when (origin?.uppercase(Locale.ROOT)) {
        "DEATH" -> "Estate release" to MelreDorTone.Gold
        "WHILE_ALIVE" -> "Shared while alive" to MelreDorTone.Green
        "HOSPITALISATION" -> "Incapacity release" to MelreDorTone.Gold
        else -> null
    }

/**
 * Renders one unlocked item with the [ReleasedSecretPolicy] sensitivity model: plain lines always
 * show; sensitive values start masked behind a per-value Reveal control, and a recognised seed
 * phrase asks for confirmation before its cleartext is shown.
 */
@Composable
private fun ReleasedItem(item: String) {
    // Classification is cached per item string and reruns only when a different item is passed in.
    val lines = remember(item) { ReleasedSecretPolicy.classify(item) }
    // Indices the user has revealed, and a pending seed-phrase confirmation. Keyed on the item so a
    // new item starts fully masked again.
    val revealed = remember(item) { mutableStateOf(setOf<Int>()) }
    // Holds the index of the seed-phrase line waiting for confirmation; null means no dialog is
    // open.
    val confirming = remember(item) { mutableStateOf<Int?>(null) }

    Column(Modifier.fillMaxWidth().padding(vertical = MelreDorSpace.xxs)) {
        lines.forEachIndexed { index, line ->
            if (!line.sensitive) {
                Text(
                    line.text,
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(vertical = MelreDorSpace.xxs),
                )
            } else {
                // Revealed state is tracked per line index, so revealing one sensitive line leaves
                // the others masked.
                val isShown = index in revealed.value
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = MelreDorSize.minTouchTarget)
                            .clickable {
                                when {
                                    // The set is immutable, so minus and plus build a new set and
                                    // reassign the state, which is what triggers recomposition.
                                    isShown -> revealed.value -= index
                                    // A recognised seed phrase needs confirmation before it is shown.
                                    line.seedPhrase -> confirming.value = index
                                    else -> revealed.value += index
                                }
                            }
                            .padding(vertical = MelreDorSpace.xs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The mask is a fixed eight bullets whatever the value's length, so a masked
                    // line does not show how long it is.
                    Text(
                        text = if (isShown) line.text else "••••••••",
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.weight(1f),
                    )
                    Spacer(Modifier.width(MelreDorSpace.m))
                    Text(
                        text =
                            if (isShown) {
                                stringResource(R.string.released_keys_hide_action)
                            } else {
                                stringResource(R.string.released_keys_reveal_action)
                            },
                        color = MelreDorPalette.brandTeal,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
        }
    }

    // The dialog is drawn outside the Column and is shown whenever an index is pending. Dismissing
    // it or pressing Cancel clears the pending index without revealing anything; only Confirm adds
    // the index to revealed.
    confirming.value?.let { pending ->
        AlertDialog(
            onDismissRequest = { confirming.value = null },
            confirmButton = {
                TextButton(onClick = {
                    revealed.value += pending
                    confirming.value = null
                }) { Text(stringResource(R.string.released_keys_reveal_seed_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { confirming.value = null }) {
                    Text(stringResource(R.string.released_keys_seed_cancel))
                }
            },
            title = { Text(stringResource(R.string.released_keys_reveal_seed_title)) },
            text = { Text(stringResource(R.string.released_keys_reveal_seed_body)) },
        )
    }
}
