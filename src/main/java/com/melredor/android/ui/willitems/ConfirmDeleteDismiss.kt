/*
 * Dismiss callback that only clears the pending delete confirmation, so nothing is deleted.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableState

import kotlin.Pair

private class ConfirmDeleteDismiss(private val confirmDelete: MutableState<Pair<String, String>?>) : () -> Unit {

    override fun invoke() = setConfirmDelete(confirmDelete, null)

}
