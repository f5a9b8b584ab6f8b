/*
 * Marks one wish row as awaiting delete confirmation by writing into state the caller owns.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.wishes.WishRow

/** 记下待确认删除的愿望编号与标题。 */
private fun WishesConfirmDeleteRequest(
    row: WishRow,
    confirmDelete: MutableState<Pair<Long, String>?>,
) {
    // A later call replaces any pair still pending.
    confirmDelete.value = row.itemId to row.title
}
