/*
 * Renders the loaded estate report into a column from four inputs: the report's counts, whether
 * dek is present, the exportStatus state and whether a cost-explainer callback exists. Blocks
 * stack in a fixed order: hero card, probate note, lock banner, summary card, incomplete banner,
 * export banner, estate-costs link and empty-state banner. Everything after the first two is
 * conditional. exportStatus is a MutableState read during composition, so when other code changes
 * its value, this content recomposes and the export banner appears or disappears.
 */
package com.melredor.android.ui.estatereport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.estatereport.EstateReport
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The loaded portion of the estate report: the record summary, a lock banner when
 * no key is present, the export-status line and, when a handler is given, the link
 * to the estate-costs explainer.
 */
internal class EstateReportBlocks(
    private val report: EstateReport,
    private val dek: ByteArray?,
    private val onOpenEstateCosts: ((Int) -> Unit)?,
    private val exportStatus: MutableState<String?>,
) {
    @Composable
    fun ColumnScope.Content() {
        // The badge is a label-and-tone pair only when a source was unavailable. With
        // unavailableSources = 2, the hero shows the orange unavailable badge and the red
        // incomplete banner further down also appears.
        MelreDorHeroCard(
            label = "Records for your executor",
            value = report.totalItems.toString(),
            subtitle = "Account numbers, passwords and seed phrases are never included.",
            badge = if (report.unavailableSources > 0) stringResource(R.string.state_unavailable) to MelreDorTone.Orange else null,
        )
        MelreDorNote(
            body = "Executors spend most of the first year assembling this. Yours starts with it already assembled.",
            title = "What a probate pack saves",
            tone = MelreDorTone.Blue,
        )

        // Only whether dek is null is checked; its bytes are never read here.
        if (dek == null) {
            MelreDorBanner(
                title = stringResource(R.string.estate_report_locked),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.LOCK,
            )
        }

        // The same two counts feed both the rows and the formatted title. For example, totalItems
        // 12 and lockedItems 3 appear as row values and as the two format arguments of
        // estate_report_summary.
        MelreDorKeyValueCard(
            rows = listOf(
                stringResource(R.string.estate_report_items_label) to report.totalItems.toString(),
                stringResource(R.string.estate_report_locked_label) to report.lockedItems.toString(),
            ),
            title = stringResource(R.string.estate_report_summary, report.totalItems, report.lockedItems),
        )

        // unavailableSources is passed as the format argument, so the banner text can quote how
        // many sources failed.
        if (report.unavailableSources > 0) {
            MelreDorBanner(
                title = stringResource(R.string.estate_report_incomplete, report.unavailableSources),
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }

        // A banner appears only while exportStatus is non-null.
        exportStatus.value?.let {
            MelreDorBanner(
                title = it,
                tone = MelreDorTone.Green,
                icon = MelreDorIcon.DOWNLOAD,
            )
        }

        // A null handler drops the whole link card, so a caller without cost-screen navigation
        // shows no row that does nothing.
        if (onOpenEstateCosts != null) {
            // The click passes report.totalItems to the handler. The report is fixed for this
            // instance, so the count sent matches the one shown in the hero card.
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "Estate costs",
                        subtitle = "What settling an estate costs, and how much a will saves",
                        icon = MelreDorIcon.GAVEL,
                        tone = MelreDorTone.Blue,
                        onClick = { onOpenEstateCosts(report.totalItems) },
                    ),
                ),
            )
        }

        // An empty report with no unavailable sources still gets a message.
        if (report.totalItems == 0 && report.unavailableSources == 0) {
            // Rendered last. When totalItems is 0 but unavailableSources is 2, this banner is
            // skipped and the red incomplete banner stands instead, because an empty result there
            // may come from failed sources.
            MelreDorBanner(
                title = "Nothing to report yet",
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.FILE,
                body = "Add items to your vault and they appear here for your executor.",
            )
        }
    }
}
