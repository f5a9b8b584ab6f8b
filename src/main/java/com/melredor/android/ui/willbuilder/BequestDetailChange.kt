package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Sets beneficiaryName; every other field and the rest of the draft come from the construction snapshot.
 */
internal class BequestDetailChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val bequest: WillBequest,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(replaceBequest(content, index, bequest.copy(beneficiaryName = value)))
    }
}
