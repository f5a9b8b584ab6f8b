/*
 * Shows two reports on one screen, each loaded on the IO dispatcher when the screen first
 * composes. The integrity report goes through a view model, which pushes each new state into
 * remembered Compose state. The storage-format counts come from an optional suspend loader and are
 * held in a second state that stays null until the loader returns. The integrity state picks the
 * scaffold mode: Loading, Error with a retry, Empty when no documents exist, or Content. Content
 * draws a hero summary, a per-document list, and the storage section only when a loader is
 * present.
 */
package com.melredor.android.ui.vaultintegrity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.VaultIntegrityState
import com.melredor.android.feature.documents.VaultIntegrityViewModel
import com.melredor.android.feature.vault.VaultItemMigrationReport
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Vault storage report, in plain words.
 *
 * Two independent checks, shown side by side and labelled distinctly:
 *
 * - ciphertext presence: every document has its encrypted bytes stored,
 *   with size and checksum notes. Comes from [DocumentsRepository.getIntegrityReport].
 * - the storage format: items still on the older format, counted by
 *   [loadStorageReport] when one is provided.
 */
@Composable
fun VaultIntegrityScreen(
    repository: DocumentsRepository,
    loadStorageReport: (suspend () -> ApiResult<VaultItemMigrationReport>)? = null,
) {
    // Starts as Loading, so the scaffold shows its loading mode until the view model's first
    // emission replaces it.
    var state by remember { mutableStateOf<VaultIntegrityState>(VaultIntegrityState.Loading) }
    // remember has no keys, so one view model lives for the whole composition and keeps the
    // repository captured the first time. Its callback writes into state, and each write triggers
    // recomposition.
    val viewModel = remember { VaultIntegrityViewModel({ repository.getIntegrityReport() }) { state = it } }
    val scope = rememberCoroutineScope()

    // null while the storage counts are still loading.
    var storage by remember { mutableStateOf<ApiResult<VaultItemMigrationReport>?>(null) }

    // The Unit key runs this once per entry into composition, not on every recomposition. Later
    // reloads go only through onRetry.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }
    // Keyed on the loader instance, so a different function object restarts the effect and fetches
    // again. With no loader, storage stays null and the section below is never drawn.
    LaunchedEffect(loadStorageReport) {
        if (loadStorageReport != null) storage = withContext(Dispatchers.IO) { loadStorageReport() }
    }

    // Non-null only in the Content state. Content with an empty document list still yields a
    // report here, which is what the Empty check below needs.
    val report = (state as? VaultIntegrityState.Content)?.report
    val retryLabel = stringResource(R.string.action_retry)
    MelreDorScreenScaffold(
        title = stringResource(R.string.vault_integrity_title),
        subtitle = stringResource(R.string.vault_integrity_subtitle),
        state =
            when (val current = state) {
                // The error mode carries the view model's message and the retry label. Tapping
                // retry reruns load on IO through onRetry.
                VaultIntegrityState.Loading -> MelreDorScreenState.Loading
                is VaultIntegrityState.Error -> MelreDorScreenState.Error(stringResource(R.string.vault_integrity_error_title), current.message, retryLabel)
                else ->
                    if (report != null && report.documents.isEmpty()) {
                        // Chosen only for Content whose document list is empty. A report with
                        // totals but zero rows still counts as empty.
                        MelreDorScreenState.Empty(stringResource(R.string.vault_integrity_title), stringResource(R.string.vault_integrity_empty))
                    } else {
                        // Any other state also lands here. In that case report is null, so the
                        // content lambda returns before drawing anything.
                        MelreDorScreenState.Content
                    }
            },
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
        content = {
            if (report == null) return@MelreDorScreenScaffold
            MelreDorNote("Every encrypted document is checked for presence and size. Nothing is decrypted to run this report.")
            MelreDorBlockColumn {
                // Hero: healthy documents out of the total.
                val hero = stringResource(R.string.vault_integrity_hero_label)
                // Arguments go in the order healthy, then total, to match the string's
                // placeholders.
                val summaryText = stringResource(R.string.vault_integrity_summary, report.healthy, report.totalDocuments)
                val statusText =
                    if (report.issues > 0) stringResource(R.string.vault_integrity_issues, report.issues) else stringResource(
                        R.string.vault_integrity_healthy,
                    )
                // A label and tone pair: red with the action label when any issue exists, green
                // otherwise.
                val badge =
                    if (report.issues > 0) {
                        stringResource(R.string.vault_integrity_badge_action) to MelreDorTone.Red
                    } else {
                        stringResource(R.string.vault_integrity_badge_healthy) to MelreDorTone.Green
                    }
                // Null when there are no documents, which avoids 0/0 giving NaN. For example, 8
                // healthy out of 10 gives a progress of 0.8.
                val progress = report.takeIf { it.totalDocuments > 0 }?.let { it.healthy.toFloat() / it.totalDocuments.toFloat() }
                val progressLabel = stringResource(R.string.vault_integrity_hero_progress)
                MelreDorHeroCard(
                    label = hero,
                    value = summaryText,
                    subtitle = statusText,
                    badge = badge,
                    progress = progress,
                    progressLabel = progressLabel,
                )
                // Repeats the issue count as a red banner with help text, and only when at least
                // one issue is present.
                if (report.issues > 0) {
                    MelreDorBanner(
                        title = stringResource(R.string.vault_integrity_issues, report.issues),
                        body = stringResource(R.string.vault_integrity_issue_help),
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }
            // Per-document presence rows.
            MelreDorSectionTitle(stringResource(R.string.vault_integrity_documents_heading))
            MelreDorBlockColumn {
                // Builds one row per document. A row counts as OK only when its status is exactly
                // the string "OK", and any other value is drawn red with an alert icon.
                val rows =
                    report.documents.map { row ->
                        val ok = row.status == "OK"
                        // Falls back to the document id when the row has no title.
                        val title = row.title ?: row.documentId
                        // Size and checksum notes, joined into the subtitle.
                        val sizeText = row.ciphertextBytes?.let { stringResource(R.string.vault_integrity_bytes, it) }
                        // Holds the size text first, then the checksum note, in that order. If
                        // neither applies the list is empty and the subtitle becomes null rather
                        // than an empty string.
                        val notes =
                            buildList {
                                if (sizeText != null) add(sizeText)
                                if (row.hasChecksum) add(stringResource(R.string.vault_integrity_checksummed))
                            }
                        // The chip shows the raw status string as given, and showChevron is off.
                        MelreDorRowItem(
                            title = title,
                            subtitle = notes.takeIf { it.isNotEmpty() }?.joinToString(" · "),
                            icon = if (ok) MelreDorIcon.SHIELD_CHECK else MelreDorIcon.ALERT,
                            tone = if (ok) MelreDorTone.Green else MelreDorTone.Red,
                            chip = row.status,
                            chipTone = if (ok) MelreDorTone.Green else MelreDorTone.Red,
                            showChevron = false,
                        )
                    }
                MelreDorRowsCard(rows)
            }

            // Second section: the storage format, shown only when a loader is provided.
            if (loadStorageReport != null) {
                // This section and its loading, failure and success states appear only when a
                // loader was passed in.
                MelreDorSectionTitle("Storage format")
                MelreDorBlockColumn {
                    // Null means the loader has not returned yet. Any ApiResult variant other than
                    // Failure or Success falls to the final branch and draws nothing.
                    when (val counts = storage) {
                        null -> MelreDorNote("Counting your items…", tone = MelreDorTone.Gray)
                        is ApiResult.Failure ->
                            MelreDorBanner(
                                title = "We couldn't count your items, so nothing is claimed about the storage format here.",
                                tone = MelreDorTone.Orange,
                                icon = MelreDorIcon.ALERT,
                            )
                        is ApiResult.Success -> {
                            // This shadows the outer integrity report inside the success branch.
                            val report = counts.value
                            // The count is a Long, so the check compares against 0L. Any value
                            // other than zero shows the orange banner instead.
                            if (report.unmigratedRows == 0L) {
                                MelreDorNote(
                                    title = "No item is still stored the old way.",
                                    body = "Everything is on the current format",
                                    tone = MelreDorTone.Green,
                                )
                            } else {
                                // The banner body embeds the raw count. For example, 3 unmigrated
                                // rows reads "3 still to move".
                                MelreDorBanner(
                                    title = "Some items use the older format",
                                    body =
                                        "${report.unmigratedRows} still to move. They open normally; " +
                                            "the newer format is what lets dates and renewals be tracked.",
                                    tone = MelreDorTone.Orange,
                                    icon = MelreDorIcon.ALERT,
                                )
                            }
                            // Shows the three counts exactly as the loader reported them, without
                            // recomputing total from the other two.
                            MelreDorKeyValueCard(
                                rows =
                                    listOf(
                                        "Items" to report.totalRows.toString(),
                                        "Current format" to report.migratedRows.toString(),
                                        "Older format" to report.unmigratedRows.toString(),
                                    ),
                                columns = 3,
                            )
                        }
                        else -> {}
                    }
                }
            }
        },
    )
}
