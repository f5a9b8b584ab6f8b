/*
 * Click handler that starts a delete confirmation by writing the row's id and title into the
 * shared confirmation state.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willitems.WillItemRow

private class WillItemDeleteAction(
    private val row: WillItemRow,
    private val confirmDeleteState: MutableState<Pair<String, String>?>,
) : () -> Unit {
    override fun invoke() {
        confirmDeleteState.value = row.id to row.title
    }
}
