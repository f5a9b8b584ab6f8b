/*
 * Each invoke copies the same captured draft and appends one default WillBequest, leaving other
 * fields as they were. Repeated calls give the same list, one longer than the snapshot.
 */
package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillDraftContent

// Appends an empty bequest to the draft.
internal class BequestAddAction(
    private val onChange: (WillDraftContent) -> Unit,
    private val content: WillDraftContent,
) : () -> Unit {
    override fun invoke() {
        onChange(
            content.copy(
                bequests = content.bequests + WillBequest(),
            )
        )
    }
}
