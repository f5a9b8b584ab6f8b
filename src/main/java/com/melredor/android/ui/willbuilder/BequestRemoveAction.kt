/*
 * Matches by position, not value, so duplicate bequests elsewhere survive. For bequests [a, b, c]
 * and index 2, onChange gets [a, b], and a negative or too-large index changes nothing.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillDraftContent

// Drops the bequest at [index] from the draft.
internal class BequestRemoveAction(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onChange(
            content.copy(
                bequests = content.bequests.filterIndexed { itemIndex, _ -> itemIndex != index },
            )
        )
    }
}
