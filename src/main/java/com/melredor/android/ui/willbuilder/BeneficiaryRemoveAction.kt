/*
 * Filters by position rather than equality, so identical beneficiaries elsewhere stay. With three
 * items and index 1, positions 0 and 2 remain, and an out-of-range index removes nothing.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillDraftContent

// Drops the beneficiary at [index] from the draft.
internal class BeneficiaryRemoveAction(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onChange(
            content.copy(
                beneficiaries = content.beneficiaries.filterIndexed { itemIndex, _ -> itemIndex != index },
            )
        )
    }
}
