package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Sets allocation; the text is stored as typed with no trimming, so an empty string clears it.
 */
internal class BeneficiaryAllocationChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val beneficiary: WillBeneficiary,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(replaceBeneficiary(content, index, beneficiary.copy(allocation = value)))
    }
}
