/*
 * Copies the captured beneficiary with the typed notes and has replaceBeneficiary put it at index
 * in the captured draft. Its name and other fields keep their construction-time values.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillDraftContent

internal class BeneficiaryNotesChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val beneficiary: WillBeneficiary,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(replaceBeneficiary(content, index, beneficiary.copy(notes = value)))
    }
}
