/*
 * Stores a picked list position as-is in shared state, with no range check.
 */
package com.melredor.android.ui.revealrules

import androidx.compose.runtime.MutableState

internal class RecipientIndexSelection(private val recipientIndex: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(index: Int) { recipientIndex.value = index }
}
