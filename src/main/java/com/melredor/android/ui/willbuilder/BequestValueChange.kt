package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Sets description on the captured bequest, not the one currently at index in content.
 */
internal class BequestValueChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val bequest: WillBequest,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(replaceBequest(content, index, bequest.copy(description = value)))
    }
}
