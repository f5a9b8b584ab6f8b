/*
 * No-argument adapter that calls the dismiss callback with the captured item's id when invoked.
 */
package com.melredor.android.ui.legacyinbox

import com.melredor.android.feature.legacyinbox.LegacyInboxItem

internal class ReviewDismissAction(private val onDismiss: (String) -> Unit, private val item: LegacyInboxItem) : () -> Unit {
    override fun invoke() = onDismiss(item.id)
}
