/*
 * Sets relationship on a copy of the beneficiary captured at construction, so its other fields
 * come from that snapshot. replaceBeneficiary places the copy at index, and onChange receives the
 * draft.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillDraftContent

internal class BeneficiaryRelationshipChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val beneficiary: WillBeneficiary,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(replaceBeneficiary(content, index, beneficiary.copy(relationship = value)))
    }
}
