/*
 * Confirms a pending delete by clearing the confirmation state, then starting the deletion for the
 * given id in the supplied scope.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.willitems.WillItemsViewModel

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ConfirmDeleteAction(private val scope: CoroutineScope, private val confirmDelete: MutableState<Pair<String, String>?>, private val viewModel: WillItemsViewModel, private val id: String) : () -> Unit {

    override fun invoke() {
        setConfirmDelete(confirmDelete, null)
        // The state is cleared before the launch, so it resets at once even though the deletion
        // finishes later on the IO dispatcher.
        scope.launch { DeleteWillItemInIo(viewModel, id)() }
    }

}
