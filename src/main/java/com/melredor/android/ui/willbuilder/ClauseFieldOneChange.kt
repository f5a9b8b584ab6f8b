package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Sets residualClause on the captured draft; edits made after construction are overwritten.
 */
internal class ClauseFieldOneChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(
            content.copy(
                residualClause = value,
            )
        )
    }
}
