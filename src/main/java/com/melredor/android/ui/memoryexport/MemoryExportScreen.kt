/*
 * Compose screen where the user picks a year from the last ten and an export format, asks a view
 * model to create an export, and sees the export records that state holds, each with its status
 * and a refresh action. The view model's lambdas call the repository and push each new
 * MemoryExportState back through onStateChange into exportState, which recomposition reads. Create
 * and refresh both run on the IO dispatcher inside the screen's coroutine scope. The busy flag
 * disables every control while a call is in flight. ExportCard draws one record, and two string
 * extensions turn raw status codes into labels and tones.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.melredor.android.feature.memoryexport.MemoryExportRepository
import com.melredor.android.feature.memoryexport.MemoryExportState
import com.melredor.android.feature.memoryexport.MemoryExportStatus
import com.melredor.android.feature.memoryexport.MemoryExportViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import java.time.Year
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// "Export a year" — requests an export of one year and lists the exports made in this session.
internal val ExportFormats = listOf("PDF", "ZIP")

@Composable
fun MemoryExportScreen(
    repository: MemoryExportRepository,
    onBack: () -> Unit,
) {
    // Coroutines launched here are cancelled when the screen leaves composition, which also ends
    // any pending create or refresh.
    val scope = rememberCoroutineScope()
    // Read once and kept across recompositions, so the year range stays fixed for as long as the
    // screen stays composed.
    val currentYear = remember { Year.now().value }
    // The stepper covers the current year and the nine before it.
    val earliestYear = currentYear - 9
    // The stepper lambdas keep year within earliestYear..currentYear, so a current year Y gives
    // the range Y-9 through Y.
    var year by remember { mutableStateOf(currentYear) }
    // Starts on the first listed format, "PDF".
    var format by remember { mutableStateOf(ExportFormats.first()) }
    // Only onStateChange replaces this value, and the whole object is swapped at once; records,
    // busy and error are all read from it.
    var exportState by remember { mutableStateOf(MemoryExportState()) }
    // Remembered without keys, so the view model and its lambdas keep the repository passed on
    // first composition.
    val viewModel = remember {
        MemoryExportViewModel(
            createExport = { body -> repository.create(body) },
            fetchStatus = { exportId -> repository.status(exportId) },
            onStateChange = { exportState = it },
        )
    }
    MelreDorScreenScaffold(
        title = "Export a year",
        eyebrow = "My Life",
        subtitle = "Ask MelreDor to build a downloadable copy of a year.",
        onBack = onBack,
    ) {
        MelreDorBlockColumn {
            // The bounds checks live in the lambdas, so at either end the button stays enabled and
            // a click simply does nothing.
            YearStepper(
                year = year,
                enabled = !exportState.busy,
                onDecrement = { if (year > earliestYear) year -= 1 },
                onIncrement = { if (year < currentYear) year += 1 },
            )
            Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.S)) {
                // The chosen format is drawn as Secondary and the others as Ghost; tapping one
                // only changes local state.
                ExportFormats.forEach { option ->
                    MelreDorButton(
                        label = option,
                        enabled = !exportState.busy,
                        variant = if (option == format) MelreDorButtonVariant.Secondary else MelreDorButtonVariant.Ghost,
                        onClick = { format = option },
                    )
                }
            }
            // year and format are read when the click fires, so the request uses whatever the
            // stepper and format row show at that moment.
            MelreDorButton(
                label = "Create export",
                enabled = !exportState.busy,
                onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.create(year, format) } } },
            )
        }
        // The message block appears only while the state carries a non-null error.
        exportState.error?.let { message ->
            MelreDorBlockColumn {
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MelreDorPalette.Ink,
                )
            }
        }
        // With no records there is nothing to refresh, so an empty-state prompt replaces the list.
        if (exportState.records.isEmpty()) {
            MelreDorStatusBlock(
                title = "No exports yet",
                body = "Choose a year and create an export — it will appear here while it is prepared.",
                icon = MelreDorIcon.DOWNLOAD,
                tone = MelreDorTone.Gray,
            )
        } else {
            MelreDorSectionTitle(title = "Exports this session")
            MelreDorBlockColumn {
                // Each card's refresh passes that card's own exportId. The single shared busy flag
                // disables every card's refresh button together.
                exportState.records.forEach { record ->
                    ExportCard(
                        record = record,
                        busy = exportState.busy,
                        onRefresh = { scope.launch { withContext(Dispatchers.IO) { viewModel.refresh(record.exportId) } } },
                    )
                }
            }
        }
        MelreDorBlockColumn {
            Text(
                text = "Exports are prepared in the background; refresh a card to check its progress.",
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.Muted,
            )
        }
    }
}

@Composable
internal fun YearStepper(
    year: Int,
    enabled: Boolean,
    onDecrement: () -> Unit,
    onIncrement: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.S),
    ) {
        // A fixed 48dp box gives both stepper buttons the same width whatever their label.
        Box(Modifier.width(48.dp)) {
            // The label is a Unicode minus sign rather than a hyphen, to match the width of the
            // plus sign.
            MelreDorButton("\u2212", enabled = enabled, variant = MelreDorButtonVariant.Ghost, onClick = onDecrement)
        }
        Text(
            text = year.toString(),
            style = MaterialTheme.typography.titleMedium,
            color = MelreDorPalette.Ink,
        )
        Box(Modifier.width(48.dp)) {
            MelreDorButton("+", enabled = enabled, variant = MelreDorButtonVariant.Ghost, onClick = onIncrement)
        }
    }
}

@Composable
internal fun ExportCard(
    record: MemoryExportStatus,
    busy: Boolean,
    onRefresh: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.Md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.M),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.Sm),
            ) {
                // Tile and chip both take their tone from toneForStatus, so their colours always
                // agree.
                MelreDorIconTile(icon = MelreDorIcon.DOWNLOAD, tone = record.status.toneForStatus())
                // weight(1f) lets the text take the leftover width, which keeps the chip at the
                // row's end; a long id is cut to one line with an ellipsis.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = record.exportId,
                        style = MaterialTheme.typography.titleSmall,
                        color = MelreDorPalette.Ink,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = "Requested this session",
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Muted,
                    )
                }
                MelreDorStatusChip(label = record.status.statusLabel(), tone = record.status.toneForStatus())
            }
            // A blank URL is treated the same as a missing one.
            val url = record.downloadUrl?.takeIf { it.isNotBlank() }
            // The link shows only when the status is exactly "READY", case-sensitive, and a usable
            // URL exists.
            if (record.status == "READY" && url != null) {
                Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.Xs)) {
                    Text(
                        text = "Download link",
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Muted,
                    )
                    Text(
                        text = url,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.BrandTeal,
                    )
                    // take(10) keeps the first ten characters, which is the date part of an
                    // ISO-8601 timestamp; a shorter string is shown whole.
                    record.expiresAt?.takeIf { it.isNotBlank() }?.let { expires ->
                        Text(
                            text = "Link expires ${expires.take(10)}",
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.Muted,
                        )
                    }
                }
            }
            // Disabled while any request is busy, so a refresh cannot start during a create or
            // another refresh.
            MelreDorButton(
                label = "Refresh status",
                enabled = !busy,
                variant = MelreDorButtonVariant.Secondary,
                onClick = onRefresh,
            )
        }
    }
}

/**
 * Matching is exact and case-sensitive. Several codes share one label, and any unknown code only
 * has its first character uppercased, so "queued" becomes "Queued".
 */
private fun String.statusLabel(): String = when (this) {
    "READY" -> "Ready"
    "PREPARING", "PROCESSING", "PENDING" -> "Preparing"
    "FAILED", "ERROR" -> "Failed"
    "EXPIRED" -> "Expired"
    else -> replaceFirstChar { it.uppercase() }
}

/**
 * Unknown codes fall back to Orange, the same tone as in-progress ones. EXPIRED shares Red with
 * the failure codes even though its label differs.
 */
private fun String.toneForStatus(): MelreDorTone = when (this) {
    "READY" -> MelreDorTone.Green
    "PREPARING", "PROCESSING", "PENDING" -> MelreDorTone.Orange
    "FAILED", "ERROR", "EXPIRED" -> MelreDorTone.Red
    else -> MelreDorTone.Orange
}
