/*
 * Builds the estate-check screen, which shows category-contract drift, conflicts and possible
 * duplicate groups, and lets the user merge a duplicate into its group's kept record after
 * confirming. On first composition the effect loads the drift on the IO dispatcher and then runs
 * the view model's load. The view model reports results only through its onStateChange and
 * onMergeChange callbacks, which write the Compose state read during rendering. A merge takes two
 * steps: the duplicates section receives the pending-merge state holder, and a non-null pending
 * merge opens the confirm dialog, whose confirm launches commitPendingMerge in the screen's
 * coroutine scope.
 */
package com.melredor.android.ui.legacyhygiene

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.feature.legacy.LegacyConflict
import com.melredor.android.feature.legacy.LegacyDuplicateGroupResponse
import com.melredor.android.feature.legacy.LegacyMergeRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTaxonomyRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorLoadingRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LegacyHygieneScreen(
    repository: LegacyObjectRepository,
    taxonomyRepository: LegacyTaxonomyRepository,
    onBack: () -> Unit,
) {
    // Coroutines started from the retry and confirm handlers run in this composition-bound scope,
    // so they are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Starts as Loading and is replaced only through the view model's onStateChange callback.
    var state by remember { mutableStateOf<LegacyHygieneState>(LegacyHygieneState.Loading) }
    var mergeProgress by remember { mutableStateOf<LegacyHygieneMergeProgress>(LegacyHygieneMergeProgress.Idle) }
    // The drift and its failure flag stay as State holders, not delegated values, because
    // loadTaxonomyDrift receives the holders themselves. A null drift with the flag still false is
    // what TaxonomyCard shows as loading.
    val driftState = remember { mutableStateOf<LegacyTaxonomyDrift?>(null) }
    val drift by driftState
    val driftFailedState = remember { mutableStateOf(false) }
    val driftFailed by driftFailedState
    // Any non-null value here opens the confirm dialog below; both dialog buttons set it back to
    // null.
    val pendingMergeState = remember { mutableStateOf<PendingMerge?>(null) }
    var pendingMerge by pendingMergeState
    // Created once per composition, so its lambdas keep the repository passed on the first
    // composition even if a later call passes another one.
    val viewModel = remember {
        LegacyHygieneViewModel(
            fetchConflicts = { repository.conflicts() },
            fetchDuplicates = { repository.duplicates() },
            mergeObjects = { surviving, losing -> repository.merge(surviving, LegacyMergeRequest(losing)) },
            onStateChange = { state = it },
            onMergeChange = { mergeProgress = it },
        )
    }
    // The Unit key runs this once when the screen enters composition, not on recomposition.
    LaunchedEffect(Unit) {
        // The category drift is loaded first, then the two checks.
        withContext(Dispatchers.IO) {
            loadTaxonomyDrift(taxonomyRepository, driftFailedState, driftState)
        }
        // Runs only after the drift load has returned, so the two checks never overlap it.
        reload(viewModel)
    }
    // Maps the view model's state onto the scaffold's states; the error message is passed through
    // as the body.
    val screenState = when (val current = state) {
        LegacyHygieneState.Loading -> MelreDorScreenState.Loading
        is LegacyHygieneState.Error -> MelreDorScreenState.Error(
            title = "Estate check unavailable",
            body = current.message,
            retryLabel = "Try again",
        )
        is LegacyHygieneState.Content -> if (current.report.isVerifiedClean) {
            // A report that isVerifiedClean is shown as the empty state instead of as content.
            MelreDorScreenState.Empty(
                title = "Nothing to tidy",
                body = "Both checks ran and found no conflicts and no duplicates.",
            )
        } else {
            MelreDorScreenState.Content
        }
    }
    // The dialog closes as soon as the merge is launched, not when it ends; progress then shows
    // through mergeProgress.
    pendingMerge?.let { target ->
        MelreDorConfirmDialog(
            title = "Merge these records?",
            body = "The other record is folded into the one being kept and cannot be brought back.",
            confirmLabel = "Merge into kept record",
            onConfirm = {
                scope.launch { commitPendingMerge(viewModel, target) }
                pendingMerge = null
            },
            onDismiss = { pendingMerge = null },
            dismissLabel = "Cancel",
        )
    }
    MelreDorScreenScaffold(
        title = "Estate check",
        subtitle = "What is inconsistent, and what has been recorded twice.",
        onBack = onBack,
        state = screenState,
        onRetry = { scope.launch { reload(viewModel) } },
    ) {
        // Draws the body only for Content; in Loading or Error the lambda returns before drawing
        // anything.
        val report = (state as? LegacyHygieneState.Content)?.report ?: return@MelreDorScreenScaffold
        TaxonomyCard(drift, driftFailed)
        // Failed shows a banner and Working a loading row; Idle and any other progress value draw
        // nothing.
        when (val work = mergeProgress) {
            is LegacyHygieneMergeProgress.Failed -> MelreDorBlockColumn { FailedMergeBanner(work) }
            is LegacyHygieneMergeProgress.Working -> MelreDorLoadingRow()
            else -> Unit
        }
        ConflictsSection(report)
        DuplicatesSection(
            report = report,
            onMergeRequest = PendingMergeSetter(pendingMergeState),
        )
    }
}

/**
 * Moves the view model's load onto the IO dispatcher and suspends until it finishes, so callers
 * run after it.
 */
private suspend fun reload(viewModel: LegacyHygieneViewModel): Unit =
    withContext(Dispatchers.IO) { viewModel.load() }

@Composable
private fun TaxonomyCard(drift: LegacyTaxonomyDrift?, driftFailed: Boolean) {
    MelreDorSectionTitle("Category contract")
    // The branch order matters: any loaded drift wins over the failure flag, and the loading row
    // appears only while the drift is null and no failure is flagged.
    when {
        drift != null && drift.isClean -> MelreDorBlockColumn(content = LegacyHygieneScreenBlocks.categoriesInStep)
        // Each non-empty list gets its own block: client-only categories as a red banner and
        // server-only ones as a blue note, each listed comma-separated, for example "a, b".
        drift != null -> MelreDorBlockColumn(content = {
            if (drift.clientOnly.isNotEmpty()) {
                MelreDorBanner(
                    title = "This app uses categories the server does not accept",
                    body = drift.clientOnly.joinToString(", "),
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            if (drift.serverOnly.isNotEmpty()) {
                MelreDorNote(
                    body = drift.serverOnly.joinToString(", "),
                    title = "Server accepts more than this app sends",
                    tone = MelreDorTone.Blue,
                )
            }
        })
        driftFailed -> MelreDorBlockColumn(content = LegacyHygieneScreenBlocks.contractCheckFailed)
        else -> MelreDorLoadingRow()
    }
}

@Composable
private fun ConflictsSection(report: LegacyHygieneReport) {
    MelreDorSectionTitle("Conflicts")
    // Unavailability is checked first. The truncation banner appears in both the empty and the
    // non-empty branch, so a check that stopped early is never shown as complete.
    when {
        report.conflictsUnavailable -> MelreDorBlockColumn(content = LegacyHygieneScreenBlocks.conflictsUnknown)
        report.conflicts.isEmpty() -> MelreDorBlockColumn(content = {
            if (report.conflictsTruncated) {
                MelreDorBanner(
                    title = "Partial results",
                    body = "The check stopped early, so this is a sample rather than everything found.",
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }
            MelreDorStatusBlock(
                title = "No conflicts",
                body = "The check ran and found nothing inconsistent.",
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Green,
            )
        })
        else -> MelreDorBlockColumn(content = {
            if (report.conflictsTruncated) {
                MelreDorBanner(
                    title = "Partial results",
                    body = "The check stopped early, so this is a sample rather than everything found.",
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }
            report.conflicts.forEach { conflict -> ConflictCard(conflict) }
        })
    }
}

@Composable
private fun ConflictCard(conflict: LegacyConflict) {
    // The match ignores case, so "critical" or "Critical" also gets the red tile and chip; every
    // other severity, including null, gets orange.
    val critical = conflict.severity?.uppercase() == "CRITICAL"
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        ) {
            Row(verticalAlignment = Alignment.Top) {
                MelreDorIconTile(
                    icon = MelreDorIcon.ALERT,
                    tone = if (critical) MelreDorTone.Red else MelreDorTone.Orange,
                )
                Spacer(Modifier.width(MelreDorSpace.sm))
                Text(
                    text = conflictTitle(conflict.code),
                    modifier = Modifier.weight(1f),
                    color = MelreDorPalette.Ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.width(MelreDorSpace.s))
                MelreDorStatusChip(
                    label = severityLabel(conflict.severity),
                    tone = if (critical) MelreDorTone.Red else MelreDorTone.Orange,
                )
            }
            // The detail line appears only when the text is non-null and non-empty; a detail of
            // only spaces still appears.
            conflict.detail?.takeIf { it.isNotEmpty() }?.let { detail ->
                Text(
                    text = detail,
                    color = MelreDorPalette.Muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun DuplicatesSection(report: LegacyHygieneReport, onMergeRequest: (String, String) -> Unit) {
    MelreDorSectionTitle("Possible duplicates")
    when {
        // Like conflicts: unavailable first, then empty, then a note followed by one card per
        // group.
        report.duplicatesUnavailable -> MelreDorBlockColumn(content = LegacyHygieneScreenBlocks.duplicatesUnknown)
        report.duplicates.isEmpty() -> MelreDorBlockColumn(content = LegacyHygieneScreenBlocks.noDuplicates)
        else -> MelreDorBlockColumn(content = {
            MelreDorNote(
                body = "The oldest record is kept and the other is folded into it. The folded record does not come back.",
                title = "Before you merge",
                tone = MelreDorTone.Blue,
            )
            report.duplicates.forEach { group ->
                DuplicateGroupCard(group, onMergeRequest)
            }
        })
    }
}

@Composable
private fun DuplicateGroupCard(group: LegacyDuplicateGroupResponse, onMergeRequest: (String, String) -> Unit) {
    val members = group.objects
    // The first record of a group is the one that is kept.
    val survivor = members.firstOrNull() ?: return
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            Row(verticalAlignment = Alignment.Top) {
                MelreDorIconTile(icon = MelreDorIcon.DATABASE, tone = MelreDorTone.Orange)
                Spacer(Modifier.width(MelreDorSpace.sm))
                Column(verticalArrangement = Arrangement.Top) {
                    Text(
                        text = typeLabel(group.typeKey),
                        color = MelreDorPalette.Ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    Text(
                        text = "${members.size} records look like the same thing",
                        color = MelreDorPalette.Muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Every member is listed, the survivor included, each labelled with its status and
            // date.
            members.forEach { member ->
                Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xs)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = memberLabel(member),
                            modifier = Modifier.weight(1f),
                            color = MelreDorPalette.Muted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // Matching is by id, so any member sharing the survivor's id is marked
                        // Kept and gets no merge button.
                        if (member.id == survivor.id) {
                            Spacer(Modifier.width(MelreDorSpace.s))
                            MelreDorStatusChip(label = "Kept", tone = MelreDorTone.Green)
                        }
                    }
                    if (member.id != survivor.id) {
                        MelreDorButton(
                            label = "Merge into kept record",
                            onClick = MergeAction(onMergeRequest, survivor, member),
                            variant = MelreDorButtonVariant.Secondary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Falls back to "Conflict" when the code is null or turns blank after humanizing; for example ""
 * or "__" both give "Conflict", while "missing_owner" gives "Missing Owner".
 */
private fun conflictTitle(code: String?): String = code?.humanize()?.ifBlank { "Conflict" } ?: "Conflict"

/**
 * CRITICAL and WARNING are recognised in any case. Other values are shown as given, so "info"
 * stays "info", and null becomes "Warning".
 */
private fun severityLabel(severity: String?): String = when (severity?.uppercase()) {
    "CRITICAL" -> "Critical"
    "WARNING" -> "Warning"
    else -> severity ?: "Warning"
}

/**
 * A null or blank type key means the group's records are labelled as mixed types; otherwise the
 * key is humanized.
 */
private fun typeLabel(typeKey: String?): String =
    if (typeKey.isNullOrBlank()) "Mixed record types" else typeKey.humanize()

private fun memberLabel(member: LegacyObjectResponse): String {
    val status = member.status.humanize()
    // Keeps at most the first ten characters of the creation timestamp, which for an ISO-8601
    // value is just its date part; shorter strings are kept whole.
    val date = member.createdAt?.take(10)
    // Blank parts are dropped before joining, so a missing date gives the status alone with no
    // dangling separator, and a blank status with no date gives an empty label.
    return listOf(status, date.orEmpty()).filter { it.isNotBlank() }.joinToString(" · ")
}

// Splits a raw key on underscores and spaces and joins the words with single spaces.
private fun String.humanize(): String =
    split("_", " ").filter { it.isNotBlank() }.joinToString(" ") { word -> word.replaceFirstChar { it.uppercase() } }
