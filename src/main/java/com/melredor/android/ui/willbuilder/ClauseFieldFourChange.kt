package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Sets specialInstructions as one raw string; it is not split into lines here.
 */
internal class ClauseFieldFourChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(
            content.copy(
                specialInstructions = value,
            )
        )
    }
}
