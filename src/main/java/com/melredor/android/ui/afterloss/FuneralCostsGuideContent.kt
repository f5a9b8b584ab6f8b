/*
 * Shows the funeral-costs guide as a fixed top-to-bottom sequence: a note on money reachable
 * quickly, a warning about frozen single-name accounts, a one-row card linking onward, and a note
 * on reimbursement. Its only interaction is that row, which calls the caller-supplied onFrozen, so
 * where it navigates is decided outside this function.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.FuneralCostsGuideContent(onFrozen: () -> Unit) {
    MelreDorNote("Cash at home, a joint account, or a jointly-held locker can be reached without a claim. A single-name account cannot.", title = "Money you can reach in 48 hours", tone = MelreDorTone.Blue)
    // The orange tone marks this as the warning among the notes.
    MelreDorNote("Single-name accounts are frozen the moment the bank knows. That money is safe but unreachable until the claim completes — do not count on it this week.", title = "What will not work today", tone = MelreDorTone.Orange)
    // The row passes onFrozen through unchanged, so a tap runs exactly the caller's callback.
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem("See what is frozen", "Why accounts lock, and for how long", MelreDorIcon.LOCK, onClick = onFrozen)
        )
    )
    MelreDorNote("Employer welfare funds and some health policies cover them. Keep every receipt.", title = "Funeral costs are often reimbursable", tone = MelreDorTone.Green)
}
