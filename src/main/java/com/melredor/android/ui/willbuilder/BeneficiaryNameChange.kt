/*
 * Copies the captured beneficiary with the typed name, has replaceBeneficiary put it at index in
 * the captured draft, and sends the result to onChange.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillDraftContent

internal class BeneficiaryNameChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val beneficiary: WillBeneficiary,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(replaceBeneficiary(content, index, beneficiary.copy(name = value)))
    }
}
