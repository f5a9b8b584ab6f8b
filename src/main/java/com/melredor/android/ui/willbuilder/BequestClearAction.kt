package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillDraftContent

// Blanks the third and fourth fields (objectId, objectTitle) of the bequest at [index].
internal class BequestClearAction(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
    private val index: Int,
    private val bequest: WillBequest,
) : () -> Unit {
    /**
     * Uses empty strings, not nulls; value and detail of the captured bequest stay as they were.
     */
    override fun invoke() {
        onChange(replaceBequest(content, index, bequest.copy(objectId = "", objectTitle = "")))
    }
}
