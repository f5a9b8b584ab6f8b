package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

// Renders a titled card of bullet points; shows nothing when there are no items.
@Composable
private fun ClaimBullets(title: String, items: List<String>) {
    if (items.isEmpty()) return
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
        ) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            items.forEach { line ->
                Spacer(Modifier.height(MelreDorSpace.s))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The bullet glyph is decorative and hidden from accessibility services.
                    Text(
                        "•",
                        modifier = Modifier.clearAndSetSemantics { },
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(line, color = MelreDorPalette.text, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}

/**
 * Month abbreviations follow the default locale; hours use the 24-hour clock.
 */
private val CLAIM_TIMESTAMP = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

// Tries an offset timestamp first, then a local one; falls back to the raw text.
private fun formatBackendTimestamp(value: String?): String {
    // Null and whitespace-only input both become empty, so both show the dash.
    val trimmed = value?.trim().orEmpty()
    if (trimmed.isBlank()) return "—"
    // The time is shown in the offset written in the string, not converted to the device's zone.
    // Text without an offset fails here and is retried as a local timestamp.
    return runCatching { OffsetDateTime.parse(trimmed).format(CLAIM_TIMESTAMP) }
        .recoverCatching { LocalDateTime.parse(trimmed).format(CLAIM_TIMESTAMP) }
        .getOrElse { trimmed }
}
