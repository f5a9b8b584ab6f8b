/*
 * Shows a fixed preview of the region-unavailable state: a card of four capability rows, a blue
 * note explaining the limit, and two buttons.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

import kotlin.collections.listOf

@Composable
fun ColumnScope.RegionUnavailableContent(onBack: () -> Unit) {
    // Two capabilities stay available and two do not, and each row's status comes from the flag
    // passed to capabilityRow.
    MelreDorRowsCard(
        listOf(
            capabilityRow("Read your vault", available = true),
            capabilityRow("Export everything", available = true),
            capabilityRow("Add records", available = false),
            capabilityRow("Approve a release", available = false),
        )
    )
    MelreDorNote(
        body = "We would rather tell you plainly than quietly degrade. Your data stays in India " +
            "and remains fully exportable.",
        title = "This follows the law, not your convenience",
        tone = MelreDorTone.Blue,
    )
    // Both buttons call the same onBack, so either one just leaves the preview; they differ only
    // in variant.
    MelreDorButton(label = "Read the details", onClick = onBack)
    MelreDorButton(label = "Contact support", onClick = onBack, variant = MelreDorButtonVariant.Secondary)
}
