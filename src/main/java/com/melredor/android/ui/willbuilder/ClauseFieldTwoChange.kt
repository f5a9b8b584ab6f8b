package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillDraftContent

/**
 * Stores funeralWishes as typed; an empty string is kept, not turned into null.
 */
internal class ClauseFieldTwoChange(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onChange(
            content.copy(
                funeralWishes = value,
            )
        )
    }
}
