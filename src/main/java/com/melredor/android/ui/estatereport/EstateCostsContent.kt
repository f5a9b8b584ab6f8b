/*
 * Renders the estate-costs explainer into the caller's column as four stacked blocks: a card of
 * four cost categories, a green note on what a will is worth, an optional note quoting
 * recordCount, and a closing note on how the estimates are based. Only recordCount varies, and all
 * text is fixed. Content is an extension on ColumnScope, so it can only be called inside a
 * column's content lambda, and the blocks appear in the order they are called.
 */
package com.melredor.android.ui.estatereport

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The estate-costs explainer — the estate-costs screen's body.
 * Static; the record count it can quote is the one thing passed in.
 */
internal class EstateCostsContent(
    private val recordCount: Int,
) {
    /**
     * Needs a ColumnScope receiver, so callers invoke it as `with(EstateCostsContent(n)) {
     * Content() }` or from inside a column scope that already has the instance in reach.
     */
    @Composable
    fun ColumnScope.Content() {
        // The four rows share the Blue tone and pass no onClick, so this card only lists the cost
        // categories.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = "Probate / succession",
                    subtitle = "Court process to prove the will and transfer assets",
                    icon = MelreDorIcon.GAVEL,
                    tone = MelreDorTone.Blue,
                ),
                MelreDorRowItem(
                    title = "Legal fees",
                    subtitle = "A lawyer's time — far higher when there is no will to follow",
                    icon = MelreDorIcon.BRIEFCASE,
                    tone = MelreDorTone.Blue,
                ),
                MelreDorRowItem(
                    title = "Stamp & registration",
                    subtitle = "Government duty on transfers, largely fixed either way",
                    icon = MelreDorIcon.FILE,
                    tone = MelreDorTone.Blue,
                ),
                MelreDorRowItem(
                    title = "Valuation",
                    subtitle = "Valuing property and holdings for the court",
                    icon = MelreDorIcon.PIE,
                    tone = MelreDorTone.Blue,
                ),
            ),
        )

        // Always rendered, whatever recordCount is, so the cost case for a will shows even with an
        // empty vault.
        MelreDorNote(
            body = "A will settles far faster and cheaper than intestacy: the court has instructions " +
                "to follow instead of a dispute to resolve, and your family is spared roughly ten " +
                "months of assembling records themselves. Drafting one costs a small fraction of what it saves.",
            title = "What the will is worth",
            tone = MelreDorTone.Green,
        )

        // A count of zero or below skips this note, so the screen never says "lists 0 record(s)";
        // a count of 3 renders "lists 3 record(s)".
        if (recordCount > 0) {
            // Title and tone are omitted, so MelreDorNote's own parameter defaults apply.
            MelreDorNote(
                body = "Your probate pack already lists $recordCount record(s), so your executor " +
                    "starts with the inventory a settlement needs — the part that usually takes the longest.",
            )
        }

        // Always last, so the caveat about the estimates sits below every figure-related block.
        MelreDorNote(
            body = "Estimates use typical Indian court and professional rates. Actual costs vary by " +
                "state and by the size and complexity of the estate.",
        )
    }
}
