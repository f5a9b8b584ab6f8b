/*
 * Holds a fixed draft snapshot. Each invoke sends onChange a copy with one default WillBeneficiary
 * appended, so with a two-item list every call yields three items, never four.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillDraftContent

// Appends an empty beneficiary to the draft.
internal class BeneficiaryAddAction(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
) : () -> Unit {
    override fun invoke() {
        onChange(
            content.copy(
                beneficiaries = content.beneficiaries + WillBeneficiary(),
            )
        )
    }
}
