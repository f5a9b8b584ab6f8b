/*
 * Renders one estate report section. An unavailable source shows a red note, an available section
 * with no rows shows a gray note, and any other section shows a card with one item per row.
 */
package com.melredor.android.ui.estatereport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.estatereport.EstateReportSection
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

/**
 * A row's subtitle joins its type, routing and date with a middle dot and skips blank parts, so
 * type A, blank routing and date B give "A · B".
 */
@Composable
internal fun ColumnScope.SectionBlockContent(section: EstateReportSection) {
    // Availability is checked first, so an unavailable section shows the red note even when it has
    // no rows.
    when {
        !section.available -> MelreDorNote(
            body = stringResource(R.string.estate_report_source_unavailable),
            tone = MelreDorTone.Red,
        )

        section.rows.isEmpty() -> MelreDorNote(
            body = stringResource(R.string.estate_report_section_empty),
            tone = MelreDorTone.Gray,
        )

        else -> MelreDorRowsCard(
            items = section.rows.map { row ->
                MelreDorRowItem(
                    title = when {
                        // A locked row replaces its label with a fixed string, and a blank label
                        // falls back to the row type.
                        row.locked -> stringResource(R.string.estate_report_row_locked)
                        row.label.isBlank() -> row.type
                        else -> row.label
                    },
                    subtitle = listOf(row.type, row.routing, row.date)
                        .filter { it.isNotBlank() }
                        .joinToString(" · "),
                    icon = vaultIcon(section.vault),
                    tone = if (row.locked) MelreDorTone.Gray else MelreDorTone.Blue,
                    trailingValue = if (row.locked) {
                        // Only locked rows get a trailing value, and they are also toned gray
                        // instead of blue.
                        stringResource(R.string.estate_report_locked_label)
                    } else null,
                    trailingValueTone = MelreDorTone.Gray,
                    showChevron = false,
                )
            },
        )
    }
}
