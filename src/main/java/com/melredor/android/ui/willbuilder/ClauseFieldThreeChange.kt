package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Sets digitalAssetsInstructions; all other draft fields are copied from the captured content.
 */
internal class ClauseFieldThreeChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(
            content.copy(
                digitalAssetsInstructions = value,
            )
        )
    }
}
